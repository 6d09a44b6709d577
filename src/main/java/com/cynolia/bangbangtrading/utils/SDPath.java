package com.cynolia.bangbangtrading.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的存储目录: the app's cache folder on external storage (internal when there is none). It
 * holds the camera and compressed pictures and the downloaded update; 清除缓存 empties it.
 */
public class SDPath {

    public static String getSDPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
