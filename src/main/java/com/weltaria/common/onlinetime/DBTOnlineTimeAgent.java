package com.weltaria.common.onlinetime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts play time while the app is in the foreground: every minute, and when the app goes to the
 * background, it adds the seconds played to SharedPreferences "liveTime" and tells its callbacks.
 */
public class DBTOnlineTimeAgent {
    private static final String TAG = "DBT-OnlineTimeAgent";
    private static final String SP_LIVE_TIME = "liveTime";
    private static final long SAVE_INTERVAL_MS = 60 * 1000;
    private static DBTOnlineTimeAgent instance;

    private final UserApp app = UserApp.curApp();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DBTOnlineTimeCallback> callbacks = new ArrayList<>();
    private long lastSaveTime;
    private boolean running;

    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            save();
            handler.postDelayed(this, SAVE_INTERVAL_MS);
        }
    };

    /** The agent of the running app. */
    public static synchronized DBTOnlineTimeAgent instance() {
        if (instance == null || instance.app != UserApp.curApp()) {
            instance = new DBTOnlineTimeAgent();
        }
        return instance;
    }

    /** Total seconds played, as stored. */
    public String getLiveTimeSp() {
        return app.getSharePrefParamValue(SP_LIVE_TIME, "0");
    }

    public void addTimeCallbck(DBTOnlineTimeCallback callback) {
        callbacks.add(callback);
    }

    /** The app came to the foreground. */
    public void onResume() {
        if (!running) {
            running = true;
            lastSaveTime = SystemClock.elapsedRealtime();
            handler.postDelayed(saveTask, SAVE_INTERVAL_MS);
        }
    }

    /** The app went to the background. */
    public void onPause() {
        if (running) {
            handler.removeCallbacks(saveTask);
            save();
            running = false;
        }
    }

    private void save() {
        long now = SystemClock.elapsedRealtime();
        int seconds = (int) ((now - lastSaveTime) / 1000);
        lastSaveTime += seconds * 1000L;
        long total = Long.parseLong(getLiveTimeSp()) + seconds;
        app.setSharePrefParamValue(SP_LIVE_TIME, String.valueOf(total));
        UserApp.LogD(TAG, "play time " + total + "s (+" + seconds + "s)");
        for (DBTOnlineTimeCallback callback : new ArrayList<>(callbacks)) {
            callback.onLiveTimeSave(total, seconds);
        }
    }
}
