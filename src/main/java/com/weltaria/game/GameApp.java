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

/** 框架的Application启动 */
public class GameApp extends UserApp {

    /**
     * 聚合的各广告平台类, 每行{key, class}: "app" (平台的DAUAdsApp), "banner", "inters", "splash", "video", "native" (适配器)
     * 新平台加在自己的注释下
     */
    static final Object[][] AD_ADAPTERS = {
            // 广点通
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
            // 头条 / 穿山甲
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
            // 快手, 百度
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
            // 自有广告 (DBT API)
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

    // 注册聚合的管理器与各平台类, 然后启动聚合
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
