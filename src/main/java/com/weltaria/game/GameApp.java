package com.weltaria.game;

import com.jh.adapters.*;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.manager.DAUAdsManagerDBT;
import com.jh.sdk.DAUAdzManager;
import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.UserApp;
import com.weltaria.h5.DBTJSHelper;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The framework's application-level start. */
public class GameApp extends UserApp {

    /**
     * The ad networks' classes for the mediation, one {key, class} a line: "app" (the network's
     * DAUAdsApp), "banner", "inters", "splash", "video", "native" (its adapters). A network joins
     * with its lines under its comment.
     */
    static final Object[][] AD_ADAPTERS = {
            // GDT
            {"app", GDTAdApp.class},
            {"banner", GDTBannerAdapter.class},
            {"banner", GDTBanner2Adapter.class},
            {"inters", GDTInterstitialAdapter.class},
            {"inters", GDTInters2Adapter.class},
            {"inters", GDTExpressInterstitialAdapter.class},
            {"inters", GDTNative2IntersAdapter.class},
            {"inters", GDTInters2VideoAdapter.class},
            {"inters", GDTInters2FullVideoAdapter.class},
            {"splash", GDTSplashAdapter.class},
            {"splash", GDTExpressSplashAdapter.class},
            {"splash", GDTNativeSplashAdapter.class},
            {"splash", GDTNative2SplashAdapter.class},
            {"video", GDTVideoAdapter.class},
            {"native", GDTNativeAdapter.class},
            {"native", GDTExpressAdapter.class},
            {"native", GDTNative2Adapter.class},
            // TT / Pangle
            {"app", TTAdApp.class},
            {"banner", TTAdBannerAdapter.class},
            {"banner", TTAdExpressBannerAdapter.class},
            {"banner", TTAdNativeBannerAdapter.class},
            {"inters", TTAdInterstitialAdapter.class},
            {"inters", TTAdNativeInterstitialWithVideoAdapter.class},
            {"inters", TTAdFSVideoAdapter.class},
            {"inters", TTAdExpressFSVideoAdapter.class},
            {"splash", TTAdSplashAdapter.class},
            {"native", TTAdNativeAdapter.class},
            {"native", TTAdNativeWithVideoAdapter.class},
            // Kuaishou, Baidu
            {"app", KSAdApp.class},
            {"video", KSVideoAdapter.class},
            {"inters", KSInterFullVideoAdapter.class},
            {"banner", BaiduBannerAdapter.class},
            // Sigmob, Mintegral
            {"app", SigmobAdApp.class},
            {"video", SigmobVideoAdapter.class},
            {"inters", SigmobVideoInterstitialAdapter.class},
            {"banner", MintegralBannerAdapter.class},
            {"inters", MintegralInterstitialAdapter.class},
            {"inters", MintegralVideoInterstitialAdapter.class},
            {"video", MintegralVideoAdapter.class},
            // OneWay, Uniplay
            {"video", OneWayVideoAdapter.class},
            {"banner", UniplayNativeBannerAdapter.class},
            {"inters", UniplayNativeIntersitialAdapter.class},
            {"inters", UniplayVideoIntersAdapter.class},
            {"splash", UniplaySplashAdapter.class},
            {"splash", UniplayNativeSplashAdapter.class},
            {"video", UniplayVideoAdapter.class},
            {"native", UniplayNativeAdapter.class},
            // Adtalos
            {"banner", AdtaloBannerAdapter.class},
            {"inters", AdtaloIntertitialAdapter.class},
            {"splash", AdtaloSplashAdapter.class},
            {"video", AdtaloVideoAdapter.class},
            {"native", AdtaloNativeAdapter.class},
            // house ads (DBT API)
            {"app", DBTApiApp.class},
            {"banner", DBTApiBannerAdapter.class},
            {"inters", DBTApiInterstitialAdapter.class},
            {"inters", DBTApiVideoIntersAdapter.class},
            {"splash", DBTApiSplashAdapter.class},
            {"video", DBTApiVideoAdapter.class},
            {"native", DBTApiNativeAdapter.class},
    };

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
        initAds();
        DBTJSHelper.initInApplication(this);
    }

    /** Registers the mediation's manager and the networks' classes, then starts the mediation. */
    void initAds() {
        HashMap<String, DAUAdsManagerBase> managers = new HashMap<>();
        managers.put("DAUAdsManagerDBT", DAUAdsManagerDBT.getInstance());
        DAUAdzManager.getInstance().initManagerClass(managers);
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        for (Object[] item : AD_ADAPTERS) {
            if (!adapters.containsKey(item[0])) {
                adapters.put((String) item[0], new ArrayList<Class<?>>());
            }
            adapters.get(item[0]).add((Class<?>) item[1]);
        }
        DAUAdzManager.getInstance().initAdapterClass(adapters);
        DAUAdzManager.getInstance().initApplication(this);
    }
}
