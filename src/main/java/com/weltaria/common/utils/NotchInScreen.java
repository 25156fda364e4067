package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

/** 是否刘海屏 */
public class NotchInScreen {
    private static NotchInScreen instance;

    public boolean hasNotchInScreen = false;

    private NotchInScreen(Context ctx) {
        if (ctx instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = ((Activity) ctx).getWindow().getDecorView().getRootWindowInsets();
            hasNotchInScreen = insets != null && insets.getDisplayCutout() != null;
        }
    }

    public static synchronized NotchInScreen getInstance(Context ctx) {
        if (instance == null) {
            instance = new NotchInScreen(ctx);
        }
        return instance;
    }
}
