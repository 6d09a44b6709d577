package com.zzti.fengyongge.imagepicker.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the imagepicker library's CommonUtils: starts an activity with a bundle of extras.
 */
public class CommonUtils {
    public static void launchActivity(Context context, Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(context, activity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
