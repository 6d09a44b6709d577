package com.cynolia.bangbangtrading.utils;

import java.io.File;

/**
 * 清除缓存: deletes everything inside a folder, keeping the folder itself.
 */
public class Deletefile {

    /**
     * @return true when everything inside was deleted
     */
    public static boolean delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return false;
        }
        boolean deleted = true;
        for (File file : files) {
            if (file.isDirectory()) {
                deleted &= delAllFile(file.getPath());
            }
            deleted &= file.delete();
        }
        return deleted;
    }
}
