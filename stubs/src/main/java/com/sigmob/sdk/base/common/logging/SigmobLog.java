// Sigmob SDK (missing part, written from the sigmob request files' calls): its log.
package com.sigmob.sdk.base.common.logging;

import android.util.Log;

public class SigmobLog {
    private static final String TAG = "sigmob";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
