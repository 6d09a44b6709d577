package com.zzti.fengyongge.imagepicker.model;

import java.io.Serializable;

/**
 * Stand-in for the imagepicker library's PhotoModel: one picture's file path (and whether it is
 * ticked, which nothing here reads).
 */
public class PhotoModel implements Serializable {
    private final String originalPath;

    public PhotoModel(String originalPath, boolean checked) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
