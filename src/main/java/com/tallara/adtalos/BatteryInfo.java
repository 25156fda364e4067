package com.tallara.adtalos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The battery level and charging state, kept up to date from the battery broadcast.
 */
final class BatteryInfo {
    private static int level = -1;
    private static boolean charging;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    private static void update(Intent intent) {
        if (intent == null) {
            return;
        }
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        level = scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / scale : -1;
        charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    static void register() {
        update(SDK.getAppContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    static JSONObject toJson() throws JSONException {
        return new JSONObject().put("level", level).put("charging", charging);
    }
}
