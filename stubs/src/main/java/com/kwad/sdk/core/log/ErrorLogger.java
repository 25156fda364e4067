package com.kwad.sdk.core.log;

import android.util.Log;

/** Stand-in for the kwad SDK's logger: writes to android.util.Log. */
public class ErrorLogger {
  public static void printStackTrace(Throwable e) {
    Log.w("KsAdSDK", e);
  }

  public static void log(String tag, String msg) {
    Log.d(tag, msg);
  }
}
