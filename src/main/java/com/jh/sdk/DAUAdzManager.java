/*
 * Acts as a process-wide entry point that routes ad calls to up to three DAUAdsManagerBase
 * instances. They are looked up by fixed string keys in a map supplied through initManagerClass.
 * Ad configs are read from the local store into adzConfigs. Each format's init method then picks a
 * manager from the config's adzUnionType and caches it in a field, and later show, load and ready
 * calls go to that cached manager. A network sync started in initApplication reloads adzConfigs,
 * pushes them to every manager, and reloads video and interstitials. Lifecycle calls fan out to
 * each registered manager, so initManagerClass must run before initApplication or every lookup
 * finds nothing.
 */
package com.jh.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.configmanager.DAUNetConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.utils.AdsUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAUAdzManager {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    static volatile DAUAdzManager instance = null;

    /**
     * Double-checked locking: the unsynchronized check keeps the common path lock-free, and the
     * second check inside the lock stops two threads from each creating an instance. After
     * onDestroy sets instance to null, the next call builds a fresh object with empty manager and
     * adapter maps, so these must be registered again.
     */
    public static DAUAdzManager getInstance() {
        if (instance == null) {
            synchronized (DAUAdzManager.class) {
                if (instance == null) {
                    instance = new DAUAdzManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keys into mManagerMap; they must equal the keys the caller used in the map given to
     * initManagerClass, or getAdsManagerAdapter returns null for that network.
     */
    final static String DBT_MANAGER = "DAUAdsManagerDBT";
    final static String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    final static String GDT_MANAGER = "DAUAdsManagerGDT";

    DAUNetConfig mDAUNetConfig;
    /**
     * The format fields stay null until the matching init method finds both a config and a
     * manager, and the show, load and ready methods check for null and do nothing until then.
     */
    DAUAdsManagerBase bannerManger = null;
    DAUAdsManagerBase intersManger = null;
    DAUAdsManagerBase splashManger = null;
    DAUAdsManagerBase videoManger = null;
    DAUAdsManagerBase homeIntersManger = null;

    public String appId = "";
    public String adsUpMoreDtl = "0";
    public String cfgVer = ""; // DAU广告器配置版本号
    public String chanl_TestAB = "";       // 当前渠道属于那组AB
    /**
     * Lookups below scan the values by adzType and ignore the map keys. The map is replaced
     * wholesale on each local reload, not merged.
     */
    public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<>();
    public Map<String, DAUAdmobChildConfig> admobChildConfigs = new HashMap<>();//admob子配置缓存

    private HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<>();
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>();

    /**
     * HashMap.clone is shallow: later puts into the caller's map do not show up here, but the
     * manager objects themselves are shared.
     */
    public void initManagerClass(HashMap<String, DAUAdsManagerBase> map) {
        mManagerMap = (HashMap<String, DAUAdsManagerBase>) map.clone();
    }

    public void initAdapterClass(HashMap<String, List<Class<?>>> map) {
        mAdapterMap = (HashMap<String, List<Class<?>>>) map.clone();
    }

    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return mAdapterMap;
    }

    /**
     * Local config is loaded first so adzConfigs is a non-null map before anything reads it. Then
     * the network sync is started, and each registered manager is initialized in the fixed order
     * DBT, Admob, GDT.
     */
    public void initApplication(Application app) {
        loadLocalConfig(app);

        startSynNetConfig(app);

        startSynNumUtil(app);

        DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.initApplication(app);
        }
        DAUAdsManagerBase admobManager = getAdsManagerAdapter(ADMOB_MANAGER);
        if (admobManager != null) {
            admobManager.initApplication(app);
        }
        DAUAdsManagerBase gdtManager = getAdsManagerAdapter(GDT_MANAGER);
        if (gdtManager != null) {
            gdtManager.initApplication(app);
        }
    }

    private void startSynNumUtil(Application app) {

        NumUtil.getInstance().initUtil(app);
    }

    void loadLocalConfig(Context context) {
        // The loader's result replaces the whole map, so configs held only in memory are dropped
        // on each reload.
        adzConfigs = DAULocalConfig.getInstance().loadConfig(context);

        DAULogger.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);

        // A null result becomes an empty map so getConfig and the other lookups can iterate
        // without a null check. In that case they simply find no config.
        if (adzConfigs == null) {
            DAULogger.LogDForConfig("没有配置本地配置文件");
            adzConfigs = new HashMap<>();
        }
    }

    /**
     * 开始同步网络数据
     *
     * @param context
     */
    void startSynNetConfig(Context context) {
        // Using the application context keeps the queue and DAUNetConfig from holding onto an
        // Activity.
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        mDAUNetConfig = new DAUNetConfig(context.getApplicationContext(), queue);
        mDAUNetConfig.ReqRotaConfig();

        mDAUNetConfig.setConfigChangeListener(new DAUNetConfig.ConfigChangeListener() {
            @Override
            public void onConfigChange() {

                // The callback does not receive new data. It re-reads the local store through
                // loadLocalConfig, so adzConfigs holds whatever the store contains at that moment.
                loadLocalConfig(context);

                DAULogger.LogDForConfig("onConfigChange adzConfigs : " + adzConfigs);

                // Pushes the reloaded map to each manager first, so the video and interstitial
                // reloads that follow run against the new config. Only managers cached by earlier
                // init calls are reloaded; banner, splash and native are not touched here.
                reSetConfig();

                loadVideo();

                // 加载广告
                loadInterstitial();
            }

            // Hands the same adzConfigs map object to every registered manager, so each of them
            // sees the map this class holds.
            private void reSetConfig() {
                DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
                if (dbtManager != null) {
                    dbtManager.reSetConfig(adzConfigs);
                }
                DAUAdsManagerBase admobManager = getAdsManagerAdapter(ADMOB_MANAGER);
                if (admobManager != null) {
                    admobManager.reSetConfig(adzConfigs);
                }
                DAUAdsManagerBase gdtManager = getAdsManagerAdapter(GDT_MANAGER);
                if (gdtManager != null) {
                    gdtManager.reSetConfig(adzConfigs);
                }
            }
        });
    }

    /**
     * Clears the shared NumUtil state and the config map, tears down the network sync, and drops
     * the singleton. The cached format managers on this object go with it, so every init call must
     * be repeated on the next instance.
     */
    public void onDestroy() {

        NumUtil.getInstance().clear();

        if (adzConfigs != null) {
            adzConfigs.clear();
        }

        if (mDAUNetConfig != null) {
            mDAUNetConfig.onDestroy();
            mDAUNetConfig = null;
        }

        instance = null;
    }

    public void stopSynNetConfig() {
    }

    /**
     * Returns null when the map is null or the key was never registered. Every caller null-checks
     * the result.
     */
    public DAUAdsManagerBase getAdsManagerAdapter(String ADS_MANAGER) {
        if (mManagerMap != null && mManagerMap.containsKey(ADS_MANAGER)) {
            return mManagerMap.get(ADS_MANAGER);
        }
        return null;
    }

    public void resume(Context context) {
        DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.resume(context);
        }
        DAUAdsManagerBase admobManager = getAdsManagerAdapter(ADMOB_MANAGER);
        if (admobManager != null) {
            admobManager.resume(context);
        }
        DAUAdsManagerBase gdtManager = getAdsManagerAdapter(GDT_MANAGER);
        if (gdtManager != null) {
            gdtManager.resume(context);
        }

        NumUtil.getInstance().resume();
    }

    /**
     * Only the DBT manager receives this call; the Admob and GDT managers are not notified.
     */
    public void StarActResume() {
        DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.StarActResume();
        }
    }

    public void StarActPause() {
        DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.StarActPause();
        }
    }

    public void pause(Context context) {
        DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.pause(context);
        }
        DAUAdsManagerBase admobManager = getAdsManagerAdapter(ADMOB_MANAGER);
        if (admobManager != null) {
            admobManager.pause(context);
        }
        DAUAdsManagerBase gdtManager = getAdsManagerAdapter(GDT_MANAGER);
        if (gdtManager != null) {
            gdtManager.pause(context);
        }

        NumUtil.getInstance().pause();
    }

    /**
     * stopSynNetConfig has an empty body here, so only the managers' stop calls have any effect.
     */
    public void stop(Context context) {
        stopSynNetConfig();
        DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.stop(context);
        }
        DAUAdsManagerBase admobManager = getAdsManagerAdapter(ADMOB_MANAGER);
        if (admobManager != null) {
            admobManager.stop(context);
        }
        DAUAdsManagerBase gdtManager = getAdsManagerAdapter(GDT_MANAGER);
        if (gdtManager != null) {
            gdtManager.stop(context);
        }

    }

    /**
     * Forwards the same configuration to each registered manager in the DBT, Admob, GDT order.
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.onConfigurationChanged(context, newConfig);
        }
        DAUAdsManagerBase admobManager = getAdsManagerAdapter(ADMOB_MANAGER);
        if (admobManager != null) {
            admobManager.onConfigurationChanged(context, newConfig);
        }
        DAUAdsManagerBase gdtManager = getAdsManagerAdapter(GDT_MANAGER);
        if (gdtManager != null) {
            gdtManager.onConfigurationChanged(context, newConfig);
        }
    }

    /**
     * return true for back
     *
     * @return
     */
    public boolean onBackPressed() {
        // Every manager is told about the back press, but their results are not used, and the
        // method returns false in every case.
        DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.onBackPressed();
        }
        DAUAdsManagerBase admobManager = getAdsManagerAdapter(ADMOB_MANAGER);
        if (admobManager != null) {
            admobManager.onBackPressed();
        }
        DAUAdsManagerBase gdtManager = getAdsManagerAdapter(GDT_MANAGER);
        if (gdtManager != null) {
            gdtManager.onBackPressed();
        }
        return false;
    }

    // 0: DBT, 1: Admob, 2: GDT
    private DAUAdsManagerBase getAdsManager(int adzUnionType) {
        DAUAdsManagerBase result = null;
        switch (adzUnionType) {
            case 0:
                result = getAdsManagerAdapter(DBT_MANAGER);
                break;
            case 1:
                result = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 2:
                result = getAdsManagerAdapter(GDT_MANAGER);
                break;
        }

        return result;
    }

    /**
     * 取得一个广告器对应的配置
     *
     * @param adzType 该值与广告器成员变量adzType对应
     * @return
     */
    public DAUAdzBaseConfig getConfig(int adzType) {
        // Returns the first value whose adzType matches. HashMap iteration order is unspecified,
        // so if two configs share an adzType, which one is returned is not fixed.
        DAUAdzBaseConfig config = null;
        Map<String, DAUAdzBaseConfig> configs = getInstance().adzConfigs;
        for (DAUAdzBaseConfig value : configs.values()) {
            if (adzType == value.adzType) {
                config = value;
                break;
            }
        }
        return config;
    }

    /**
     * 取得一个natice广告器对应的配置
     *
     * @param adzType 该值与广告器成员变量adzType对应
     * @return
     */
    public DAUAdzBaseConfig getNativeConfig(int adzType, String adzCode) {
        DAUAdzBaseConfig config = null;
        Map<String, DAUAdzBaseConfig> configs = getInstance().adzConfigs;
        for (DAUAdzBaseConfig value : configs.values()) {
            if (adzType == value.adzType) {
                // Substring match: an adzCode of "main,level" matches a viewName of "level". An
                // empty viewName matches any native config, because contains("") is always true.
                if (value.adzCode.contains(adzCode)) {
                    config = value;
                    break;
                }
            }
        }
        return config;
    }

    /**
     * 获取当前缓存中的插屏广告配置
     *
     * @param homeinters 0 普通插屏1home插屏
     * @return
     */
    public DAUInterstitialConfig getIntersConfig(int adzType, int homeinters) {
        DAUInterstitialConfig inters = null;
        Map<String, DAUAdzBaseConfig> configs = getInstance().adzConfigs;
        // A config of the right adzType that is not a DAUInterstitialConfig is skipped. So is one
        // whose homeinters flag differs. The first config passing both checks is returned.
        for (DAUAdzBaseConfig config : configs.values()) {
            if (adzType == config.adzType) {
                if (config instanceof DAUInterstitialConfig) {
                    inters = (DAUInterstitialConfig) config;
                    if (inters.homeinters == homeinters) {
                        return inters;
                    }
                }
            }
        }
        return null;
    }

    public void initBanner(Context activity, DAUBannerListener listener) {
        // The cast throws ClassCastException if the config stored under the banner type is not a
        // DAUBannerConfig. A missing config only logs.
        DAUBannerConfig adzConfig = (DAUBannerConfig) getConfig(DAULocalConfig.ADS_TYPE_BANNER);
        DAULogger.LogDByDebug("initBanner adzConfig : " + adzConfig);
        if (adzConfig != null) {
            bannerManger = getAdsManager(adzConfig.adzUnionType);
            DAULogger.LogDByDebug(" bannerManger ： " + bannerManger);
            if (bannerManger != null) {
                bannerManger.initBanner(adzConfig, activity, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置banner");
        }
    }

    public void showBanner(int adPlace) {
        DAULogger.LogDByDebug("showBanner adPos : " + adPlace);
        if (bannerManger != null) {
            bannerManger.showBanner(adPlace);
        }
    }

    public void showBanner(int adPlace, boolean moveToGoogle) {
        DAULogger.LogDByDebug("showBanner adPos : " + adPlace + " isHighMemorySDK : " + moveToGoogle);
        if (bannerManger != null) {
            bannerManger.showBanner(adPlace, moveToGoogle);
        }
    }

    public void hiddenBanner() {
        if (bannerManger != null) {
            bannerManger.hiddenBanner();
        }
    }

    public void initInterstitial(Context context, DAUInterstitialListener listener) {
        // The normal interstitial (homeinters 0) and the home interstitial (homeinters 1) are
        // looked up separately and may use different networks. The same listener is passed to both
        // managers.
        DAUInterstitialConfig adzConfig = getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 0);
        DAULogger.LogDByDebug("initInterstitial adzConfig : " + adzConfig);
        if (adzConfig != null) {
            intersManger = getAdsManager(adzConfig.adzUnionType);
            if (intersManger != null) {
                DAULogger.LogDByDebug("服务器配置了 inters");
                intersManger.initInterstitial(adzConfig, context, listener);
            }
        }
        DAUInterstitialConfig homeInterAdzConfig = getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 1);
        DAULogger.LogDByDebug("initHomeInterstitial homeInterAdzConfig : " + homeInterAdzConfig);
        if (homeInterAdzConfig != null) {
            homeIntersManger = getAdsManager(homeInterAdzConfig.adzUnionType);
            if (homeIntersManger != null) {
                DAULogger.LogDByDebug("服务器配置了 home插屏");
                homeIntersManger.initHomeInterstitial(homeInterAdzConfig, context, listener);
            }
        }
    }

    /**
     * Called after a config change. It reloads only the interstitial managers cached by
     * initInterstitial and does nothing before that.
     */
    private void loadInterstitial() {
        if (intersManger != null) {
            intersManger.loadInterstitial();
        }
        if (homeIntersManger != null) {
            homeIntersManger.loadHomeInterstitial();
        }
    }

    public void showInterstitial(String position) {
        DAULogger.LogDByDebug("showInterstitial location ： " + position);
        // Only the exact string "home" routes to the home manager. Any other position, including
        // null, goes to the normal interstitial manager; TextUtils.equals handles null without
        // throwing.
        if (TextUtils.equals("home", position)) {
            if (homeIntersManger != null) {
                homeIntersManger.showHomeInterstitial(position);
            }
        } else {
            if (intersManger != null) {
                intersManger.showInterstitial(position);
            }
        }
    }

    public boolean isInterstitialReady(String position) {
        DAULogger.LogDByDebug("isInterstitialReady location ： " + position);
        if (TextUtils.equals("home", position)) {
            if (homeIntersManger != null) {
                return homeIntersManger.isHomeInterstitialReady(position);
            }
        } else {
            if (intersManger != null) {
                return intersManger.isInterstitialReady(position);
            }
        }

        // Reached when the chosen manager was never set up, so an uninitialized format reports not
        // ready instead of failing.
        return false;
    }

    public void showSplash(ViewGroup contentParent, Context activity, DAUSplashListener listener) {

        showSplashDelay(contentParent, activity, listener);
    }

    private void showSplashDelay(ViewGroup contentParent, Context activity, DAUSplashListener listener) {

        // Every call looks the config up again and overwrites splashManger, so removeSplash acts
        // on the manager from the most recent showSplash.
        DAUSplashConfig adzConfig = (DAUSplashConfig) getConfig(DAULocalConfig.ADS_TYPE_SPLASH);
        DAULogger.LogDByDebug("showSplashDelay adzConfig : " + adzConfig);
        if (adzConfig != null) {
            splashManger = getAdsManager(adzConfig.adzUnionType);
            if (splashManger != null) {
                splashManger.showSplash(contentParent, adzConfig, activity, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置 splash");
            // With no splash config, a non-null listener is told at once. A config with an unknown
            // union type leaves the listener without any callback.
            if (listener != null) {
                listener.onReceiveAdFailed("服务器没有配置 splash");
            }
        }
    }

    public void removeSplash(Context activity) {
        if (splashManger != null) {
            splashManger.removeSplash(activity);
        }
    }

    public void initVideo(Context activity, DAUVideoListener listener) {
        // Like initBanner, the cast fails if the video-type config is of another class. A missing
        // config only logs, and videoManger stays as it was.
        DAUVideoConfig adzConfig = (DAUVideoConfig) getConfig(DAULocalConfig.ADS_TYPE_VIDEO);
        DAULogger.LogDByDebug("initVideo adzConfig : " + adzConfig);
        if (adzConfig != null) {
            videoManger = getAdsManager(adzConfig.adzUnionType);
            if (videoManger != null) {
                videoManger.initVideo(adzConfig, activity, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置 video");
        }
    }

    /**
     * Called both by app code and by the config-change callback. It is a no-op until initVideo has
     * cached a manager.
     */
    public void loadVideo() {
        if (videoManger != null) {
            videoManger.loadVideo();
        }
    }

    public void showVideo() {
        if (videoManger != null) {
            videoManger.showVideo();
        }
    }

    public boolean isVideoReady() {
        if (videoManger != null) {
            return videoManger.isVideoReady();
        }
        return false;
    }

    /**
     * The reportVideoRequest and reportVideoBack calls go only to the cached video manager, so
     * they are dropped before initVideo.
     */
    public void setVideoRequest() {
        if (videoManger != null) {
            videoManger.reportVideoRequest();
        }
    }

    public void setVideoBack() {
        if (videoManger != null) {
            videoManger.reportVideoBack();
        }
    }

    public void requestNativeAds(String viewName, int layoutId, Context activity, DAUNativeListener listener) {
        // No manager is cached for native ads. Each request re-resolves its config by viewName and
        // its network by adzUnionType, so different views can use different networks.
        DAUNativeConfig adzConfig = (DAUNativeConfig) getNativeConfig(DAULocalConfig.ADS_TYPE_NATIVE, viewName);
        DAULogger.LogDByDebug("requestNativeAds adzConfig : " + adzConfig);
        if (adzConfig != null) {
            DAUAdsManagerBase ads = getAdsManager(adzConfig.adzUnionType);
            if (ads != null) {
                ads.requestNativeAds(adzConfig, layoutId, activity, listener);
            }
        } else {
            // Only a missing config notifies the listener. A found config with an unknown union
            // type returns with no callback.
            listener.onReceiveNativeAdFailed("服务器没有配置 : " + viewName);
            DAULogger.LogDByDebug("服务器没有配置 : " + viewName);
        }
    }

    /**
     * Forwards the activity result to each registered manager, which leaves it to each one to
     * ignore request codes it does not own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DAUAdsManagerBase dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.onActivityResult(requestCode, resultCode, data);
        }
        DAUAdsManagerBase admobManager = getAdsManagerAdapter(ADMOB_MANAGER);
        if (admobManager != null) {
            admobManager.onActivityResult(requestCode, resultCode, data);
        }
        DAUAdsManagerBase gdtManager = getAdsManagerAdapter(GDT_MANAGER);
        if (gdtManager != null) {
            gdtManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The canShow and close-tracking methods below only delegate to the AdsUtil singleton and do
     * not touch the managers or adzConfigs held here.
     */
    public boolean canShowSplash() {
        return AdsUtil.getInstance().canShowSplash();
    }

    public boolean canShowBanner() {
        return AdsUtil.getInstance().canShowBanner();
    }

    public boolean canShowIntertitial(Context context, String pos) {

        return AdsUtil.getInstance().canShowIntertitial(context, pos);
    }

    public void setVideoStatusListener(AdsUtil.VideoStatusListener videoStatusListener) {
        AdsUtil.getInstance().setVideoStatusListener(videoStatusListener);
    }

    public boolean canShowNative(Context context) {
        return AdsUtil.getInstance().canShowNative(context);

    }

    public void setIntersClose(String pos) {
        AdsUtil.getInstance().setIntersClose(pos);

    }

    public void setVideoClose() {
        AdsUtil.getInstance().setVideoClose();
    }

    public void setNativeClose() {
        AdsUtil.getInstance().setNativeClose();
    }
}
