package com.weltaria.game;

import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.UserApp;

/** The framework's application-level start. */
public class GameApp extends UserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        LogD("GameApp onCreate");
        StatisticHelper.setDebugMode(isDebugVersion());
        StatisticHelper.initSDK(this, getThreadPool());
        StatisticHelper.onEventNextDayStart(this);
    }
}
