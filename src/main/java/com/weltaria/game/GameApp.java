package com.weltaria.game;

import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

/** The framework's application-level start. */
public class GameApp extends UserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        LogD("GameApp onCreate");
        DBTClient.registerManager(FirebaseManager.class, "com.weltaria.third.manager.FirebaseManagerImp");
        DBTClient.registerManager(AppsFlyerManager.class, "com.weltaria.third.manager.AppsFlyerManagerImp");
        DBTClient.registerManager(ToutiaoAnalyticsManager.class, "com.weltaria.third.manager.ToutiaoAnalyticsManagerImp");
        DBTClient.registerManager(GDPRManager.class, "com.weltaria.third.manager.GDPRManagerImp");
        DBTClient.registerManager(FirePerformanceManager.class, "com.weltaria.third.manager.FirePerformanceManagerImp");
        StatisticHelper.setDebugMode(isDebugVersion());
        StatisticHelper.initSDK(this, getThreadPool());
        StatisticHelper.onEventNextDayStart(this);
    }
}
