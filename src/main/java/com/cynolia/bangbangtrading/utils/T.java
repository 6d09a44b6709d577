/*
 * Shows a toast at once with the given text; duration is one of the Toast length constants.
 */
package com.cynolia.bangbangtrading.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示.
 */
public class T {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
