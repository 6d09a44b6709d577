/*
 * Reads the display metrics of the context's resources: dp values are scaled by the density and
 * rounded to whole pixels, and width and height come back in pixels.
 */
package com.cynolia.bangbangtrading.utils;

import android.content.Context;

/**
 * 屏幕尺寸 and dp to pixel conversion.
 */
public class ScreenSize {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
        // giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 屏幕宽度(px) */
    public static int getwidthsize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度(px) */
    public static int gethighsize(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
