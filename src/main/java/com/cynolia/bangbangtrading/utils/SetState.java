package com.cynolia.bangbangtrading.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cynolia.bangbangtrading.R;

/**
 * 沉浸式状态栏 (API 19 and up).
 */
public class SetState {

    /**
     * @param type 1: a transparent status bar over the screen's own top (picture headers, which
     *             keep a status-bar-high spacer); 0: the status bar takes the title bar's colour
     *             and the screen starts below it
     */
    public static void setTranslucentStatus(Activity activity, int type) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (type == 1) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.title_bg));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && type == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
