package com.weltaria.common.onlinetime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 前台时统计游戏时长: 每分钟及进入后台时, 把玩的秒数加到SharedPreferences "liveTime"并通知回调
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

    public static synchronized DBTOnlineTimeAgent instance() {
        if (instance == null || instance.app != UserApp.curApp()) {
            instance = new DBTOnlineTimeAgent();
        }
        return instance;
    }

    // 已保存的总游戏秒数
    public String getLiveTimeSp() {
        return app.getSharePrefParamValue(SP_LIVE_TIME, "0");
    }

    public void addTimeCallbck(DBTOnlineTimeCallback callback) {
        callbacks.add(callback);
    }

    // 进入前台
    public void onResume() {
        if (!running) {
            running = true;
            lastSaveTime = SystemClock.elapsedRealtime();
            handler.postDelayed(saveTask, SAVE_INTERVAL_MS);
        }
    }

    // 进入后台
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
