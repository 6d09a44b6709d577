package com.cynolia.bangbangtrading.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的存储目录: the app's cache folder on external storage (internal when there is none). It
 * holds the camera and compressed pictures and the downloaded update; 清除缓存 empties it.
 */
public class SDPath {

    /**
     * The folder's path with a trailing separator: SettingAty hands it to xUtils as the update's save
     * path, so the download (path + ".tmp", renamed to the server's file name) lands inside the folder.
     */
    public static String getSDPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
