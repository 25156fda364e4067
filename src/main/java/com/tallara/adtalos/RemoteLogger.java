package com.tallara.adtalos;

import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * SDK log: everything goes to logcat; info and above is also posted to the ad server's log endpoint.
 */
final class RemoteLogger {
    private static final String TAG = "Adtalos";

    static void verbose(String tag, String message) {
        Log.v(TAG, tag + ": " + message);
    }

    static void debug(String tag, String message, Map<String, Object> extra) {
        Log.d(TAG, tag + ": " + message + " " + extra);
    }

    static void info(String tag, String message, Map<String, Object> extra) {
        report(Log.INFO, tag, message, null, extra);
    }

    static void warn(String tag, Throwable e) {
        report(Log.WARN, tag, null, e, null);
    }

    static void warn(String tag, Throwable e, Map<String, Object> extra) {
        report(Log.WARN, tag, null, e, extra);
    }

    static void warn(String tag, String message, Map<String, Object> extra) {
        report(Log.WARN, tag, message, null, extra);
    }

    static void error(String tag, Throwable e) {
        report(Log.ERROR, tag, null, e, null);
    }

    static void error(String tag, Throwable e, Map<String, Object> extra) {
        report(Log.ERROR, tag, null, e, extra);
    }

    static void error(String tag, String message, Throwable e) {
        report(Log.ERROR, tag, message, e, null);
    }

    static void wtf(String tag, String message) {
        report(Log.ASSERT, tag, message, null, null);
    }

    private static void report(int level, String tag, String message, Throwable e, Map<String, Object> extra) {
        String stack = e == null ? "" : Log.getStackTraceString(e);
        Log.println(level, TAG, tag + ": " + (message == null ? "" : message) + (extra == null ? "" : " " + extra) + " " + stack);
        try {
            JSONObject log = new JSONObject();
            log.put("level", level).put("tag", tag).put("message", message).put("error", stack)
                    .put("extra", extra == null ? null : new JSONObject(extra)).put("sdk_version", SDK.VERSION);
            AdRequester.httpClient.executeAsync("POST", AdRequester.apiUrl("/log"), log.toString(), null, null);
        } catch (Exception ex) {
            Log.w(TAG, "log upload", ex);
        }
    }
}
