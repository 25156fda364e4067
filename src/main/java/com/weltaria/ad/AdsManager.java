package com.weltaria.ad;

import android.app.Activity;

import com.weltaria.common.UserApp;

/** The game's entry to the ads. */
public class AdsManager {
    private static final String TAG = "DBT-AdsManager";
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /** What a start screen does: activity-level ad set-up and the splash. */
    public void initAds(Activity act) {
        UserApp.LogD(TAG, "initAds");
        UserApp.curApp().setRestored(false);
    }

    /** Starts requesting the game's ads. */
    public void startRquestAds(Activity act) {
        UserApp.LogD(TAG, "startRquestAds");
    }
}
