// Stand-in for the AppsFlyer SDK 5.x (AppsFlyerLib): logs each call; tracking delivers conversion data.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The conversion data is computed from the install referrer (setting appsflyer.referrer, e.g.
 * "media_source=googleadwords_int&campaign=c1&af_siteid=s1&af_channel=ch1"; none means an organic
 * install) and this install's first launch, and delivered a second after tracking starts (after
 * setCustomerIdAndTrack when init was told to wait for the customer id).
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStub";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;
    private boolean waitForCustomerId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void waitForCustomerUserId(boolean wait) {
        Log.i(TAG, "waitForCustomerUserId " + wait);
        waitForCustomerId = wait;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init devKey='" + devKey + "'");
        this.listener = listener;
        return this;
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        Log.i(TAG, "setLogLevel " + level);
    }

    public void setDebugLog(boolean debug) {
        Log.i(TAG, "setDebugLog " + debug);
    }

    public void setCollectIMEI(boolean collect) {
        Log.i(TAG, "setCollectIMEI " + collect);
    }

    public void setCollectAndroidID(boolean collect) {
        Log.i(TAG, "setCollectAndroidID " + collect);
    }

    public void setCollectOaid(boolean collect) {
        Log.i(TAG, "setCollectOaid " + collect);
    }

    public void startTracking(Context context) {
        Log.i(TAG, "startTracking" + (waitForCustomerId ? ", waiting for the customer id" : ""));
        if (!waitForCustomerId) {
            deliverConversionData(context);
        }
    }

    public void setCustomerIdAndTrack(String customerId, Context context) {
        Log.i(TAG, "setCustomerIdAndTrack " + customerId);
        waitForCustomerId = false;
        deliverConversionData(context);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("appsflyer_stub", Context.MODE_PRIVATE);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains("uid")) {
            sp.edit().putString("uid", System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits()).apply();
        }
        return sp.getString("uid", null);
    }

    private void deliverConversionData(final Context context) {
        final AppsFlyerConversionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = new HashMap<>();
                for (String pair : System.getProperty("appsflyer.referrer", "").split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        data.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                data.put("af_status", data.containsKey("media_source") ? "Non-organic" : "Organic");
                SharedPreferences sp = prefs(context);
                data.put("is_first_launch", String.valueOf(!sp.getBoolean("launched", false)));
                sp.edit().putBoolean("launched", true).apply();
                Log.i(TAG, "conversion data " + data);
                target.onConversionDataSuccess(data);
            }
        }, 1000);
    }
}
