/*
 * Integrates the AppsFlyer attribution SDK through one lazily created instance, which also serves
 * as the SDK's conversion listener. initSDK runs two persisted, partly random gates (an IMEI check
 * and a tablet sample) before starting the SDK, and can hold tracking back until the player's
 * accumulated play time (the "liveTime" preference, in seconds) reaches an online-configured
 * delay. Conversion data arrives in onConversionDataSuccess and is cached in fields, saved to
 * shared preferences, copied into Firebase user properties and handed to BaseActivityHelper for
 * upload. The play-time, level, retention and revenue reporters drop their events while isAFReady
 * is false. onEventOnLineTime is the only place a pending delay is checked again and released.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.game.GameActHelper;
import com.tallara.common.statistic.FirebaseHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AppsFlyerCommon implements AppsFlyerConversionListener {

    /**
     * Set true only as the last step of initAF. If either gate in initSDK fails, it stays false,
     * and a later initSDK call runs the gates again against their persisted state.
     */
    protected boolean isInitedAF;
    private static volatile AppsFlyerCommon instance;
    private static final String TAG = "DBT-AppsFlyerManager";

    /**
     * Filled by onConversionDataSuccess. appsfly_id is instead cached lazily by getAppsFlyerId.
     */
    protected String af_media_source,af_channel,af_campaign,af_is_first_launch,af_status,af_site_id,appsfly_id;//Appsflyer的参数

    /**
     * Gates the reporting methods. It becomes true at init when no delay is pending, or later in
     * onEventOnLineTime once checkDelayDone passes.
     */
    private boolean isAFReady = false;
    private boolean isDelayDone = false;
    private boolean delayReport = false;

    /**
     * Null until initSDK runs. It is used by the conversion callback and when the delayed tracking
     * is released.
     */
    private Application application;

    /**
     * key and iv are the AESCrypt parameters shared by getBase64Encode and getBase64Decode.
     */
    private String key = "REPLACE_WITH_KEY";
    private String iv = "0000000000000000";

    /**
     * Given in minutes; checkDelayDone converts it to seconds.
     */
    public final static int DEFAUT_DELAY_TIME=4;//默认延时4分钟，可在线服务开关控制
    /**
     * Both preference keys store a one-time decision: 0 means undecided, 1 means allowed and 2
     * means filtered out, so the same device gets the same outcome on every launch.
     */
    private static final String sp_dbt_appsflyer_error_imei_user = "dbt_appsflyer_error_imei_user";
    public static final String sp_dbt_appsflyer_pad_filtered = "dbt_appsflyer_pad_filtered";

    private static Object lock = new Object();
    /**
     * Double-checked locking on a volatile field, so concurrent first callers share one instance.
     */
    public static AppsFlyerCommon getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppsFlyerCommon();
                }
            }
        }
        return instance;
    }

    public AppsFlyerCommon() {
        isInitedAF = false;
        isDelayDone = false;
        isAFReady = false;
        delayReport = false;
    }


    //初始化SDK
    protected void initSDK(Application application, boolean delayReport) {
        if(isInitedAF){
            log("已经初始化AF直接返回");
            return;
        }
        this.delayReport = delayReport;
        this.application  = application;
        logD("AppsFlyer初始化,是否延时:"+delayReport);
        // The && short-circuits, so checkPadFilter, and the random draw it may persist, runs only
        // after checkAFIMEI has passed.
        if (checkAFIMEI() && checkPadFilter()){
            initAF(application);
        }
    }

    protected void initAF(Application application){
        isDelayDone = checkDelayDone();
        // With no delay requested, or the delay already reached, events flow at once. Otherwise
        // waitForCustomerUserId(true) makes the SDK hold back until setCustomerIdAndTrack is
        // called in onEventOnLineTime.
        if (!delayReport || isDelayDone) {
            isAFReady = true;
        } else {
            isAFReady = false;
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        }

        // getBase64Decode yields an empty string if decryption throws.
        String API_KEY = getBase64Decode("=4ltA3UVhxGRHsJJknGrU03dpNRHKKYPexIsEuCIs0W0");
        AppsFlyerLib.getInstance().init(API_KEY, this, application);

        // Collection settings are applied after init and before startTracking.
        checkCollectIMEI();

        boolean isDebug = UserApp.isDebugVersion() || UserApp.isShowLog();
        if (isDebug){
            logD("AppsFlyer设置debug模式");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        AppsFlyerLib.getInstance().startTracking(application);
        //上传TT_register到AF
        AppsFlyerEvent.onEventTTRegisterToAFByInit(UserApp.curApp());
        // Placed last, so an exception in any earlier step leaves the instance uninitialised.
        isInitedAF = true;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        logD("onInstallConversionDataLoaded:  " + conversionData);
        Set<String> set = conversionData.keySet();
        // Only the six listed keys are read. Keys that are absent or null leave the field's
        // previous value in place.
        for(String key:set){
            if (conversionData.get(key)==null){
                continue;
            }
            if ("media_source".equals(key)) {
                af_media_source = conversionData.get(key).toString();
            } else if ("campaign".equals(key)) {
                af_campaign = conversionData.get(key).toString();
            }else if("af_siteid".equals(key)){
                af_site_id = conversionData.get(key).toString();
            }else if("is_first_launch".equals(key)){
                af_is_first_launch = conversionData.get(key).toString();
            }else if("af_status".equals(key)){
                af_status = conversionData.get(key).toString();
            }else if("af_channel".equals(key)){
                af_channel = conversionData.get(key).toString();
            }
        }

        // The af_channel value is passed as the Google identifier.
        onEventGoogleWords(application, af_media_source, af_channel);
        // Null fields are stored as they are under fixed preference names.
        UserApp.curApp().setSharePrefParamValue("AF_MEDIA_SOURCE",af_media_source);
        UserApp.curApp().setSharePrefParamValue("AF_CAMPAIGN",af_campaign);
        UserApp.curApp().setSharePrefParamValue("APPSFLY_ID",getAppsFlyerId());
        UserApp.curApp().setSharePrefParamValue("AF_SITE_ID",af_site_id);
        UserApp.curApp().setSharePrefParamValue("AF_STATUS",af_status);
        setUserPropertyForFB(af_status, af_media_source, af_campaign, af_site_id);
        uploadAFInfoToWeshare();

    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        logD("onInstallConversionFailure:  " + errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {
        logD("onAppOpenAttribution:  " + conversionData);
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        logD("onAttributionFailure:  " + errorMessage);
    }

    private void onEventGoogleWords(Context context, String media_source, String google_af) {
        if (null==media_source || null==google_af){
            return;
        }
        // Sends a one-off event named after the channel. For example, source "googleadwords_int"
        // and channel "Search" send event "Search" with {"up":1} and set "Appsflyer_Google_Search"
        // to true, so that channel is never sent again. This path is not gated by isAFReady.
        if (media_source.contains("googleadwords_int") && (null != google_af && google_af.length() > 0)) {
            //媒介_广告id
            String prefKey = "Appsflyer_Google_" + google_af;
            boolean uploaded = UserApp.curApp().getSharePrefParamBooleanValue(prefKey, false);
            if (!uploaded) {
                onEvent(context, google_af);
                UserApp.curApp().setSharePrefParamBooleanValue(prefKey, true);
            }
        }
    }

    private String getAppsFlyerId() {
        // An empty result is not cached, so the next call asks the SDK again.
        if (TextUtils.isEmpty(appsfly_id)) {
            appsfly_id = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            log("af_id:" + appsfly_id);

        }
        return appsfly_id;
    }


    //配置收集IMEI
    protected void checkCollectIMEI() {
        //不上传imei给google
        if (UserApp.getAppChannelStatic() == null || UserApp.getAppChannelStatic().contains("google")) {
            return;
        }else{
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    //AF一个参数的上报
    public void onEvent(Context context, String event_name) {
        Map<String, Object> eventValue = new HashMap<>();
        // A one-parameter event always carries the fixed value "up" = 1.
        eventValue.put("up", 1);
        onEvent(context, event_name, eventValue);
    }

    //AF事件上报
    public void onEvent(Context ctx, String eventName, Map<String, Object> eventValue) {
        // With a null context the event is dropped and only logged. Readiness gating is left to
        // the callers.
        if (ctx == null) {
            log("AF事件上报,ctx为空");

        } else {
            AppsFlyerLib.getInstance().trackEvent(ctx, eventName, eventValue);
            String msg = "AF事件上报：" + eventName;
            if (null != eventValue) {
                msg += ",param" + eventValue.toString();
            }
            log(msg);
        }
    }

    //上传AF渠道信息
    protected void uploadAFInfoToWeshare() {
        log("开始上报AF初始化信息到Weshare");
        // The play time is used only in the message text passed to the upload helper.
        String totalGameTimeStr = UserApp.curApp().getSharePrefParamValue("liveTime", "0");
        try {
            String afId = getAppsFlyerId();
            HashMap<String, String> params = new HashMap<>();
            params.put("afid", afId);
            params.put("afsource", af_media_source);
            params.put("afcampaign", af_campaign);
            log("获取AF的参数为：" + params);
            // Only the AppsFlyer id, media source and campaign are sent. Null values pass through
            // as they are.
            BaseActivityHelper.uploadDownAndOpenInThreadDelay("用户在线时长为(秒)" + totalGameTimeStr, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传AF游戏总时长 下限为10、40分钟
    protected void onEventOnLineTime(Long gameTimeTotal, int timeStatic) {
        logD("AF获取用户时长：" + gameTimeTotal);
        long bottom1 = 10 * 60;
        // Fires only on the call whose interval (total − timeStatic, total] contains 600 s. For
        // example, total 620 with timeStatic 30 gives 590 < 600 ≤ 620, so it fires; the next call
        // at 650 gives 620, which is not below 600, so it does not.
        if (bottom1 > gameTimeTotal - timeStatic && bottom1 <= gameTimeTotal) {
            if (isAFReady){
                logD("游戏时长到10分钟尝试上报tt_register事件");
                //上报tt_register到AF
                AppsFlyerEvent.onEventTTRegisterToAFByTime10(UserApp.curApp());
            }
        }
        long bottom2 = 40 * 60;
        // The same crossing test at 2400 s (40 minutes).
        if (bottom2 > gameTimeTotal - timeStatic && bottom2 <= gameTimeTotal) {
            if (isAFReady){
                logD("游戏时长到40分钟尝试上报tt_register事件");
                //上报tt_register到AF
                AppsFlyerEvent.onEventTTRegisterToAFByTime40(UserApp.curApp());
            }
        }

        //判断延迟上报是否结束
        if (delayReport && (!isDelayDone)) {
            isDelayDone = checkDelayDone();
            if (isDelayDone) {
                logD("延时上报结束");
                isAFReady = true;
                AppsFlyerLib.getInstance().setCustomerIdAndTrack(UserApp.getDeviceId(false), application);
            }
        }
    }

    //上传AF游戏总时长等级
    protected void onEventOnLineTimeNum(int timeLevel) {
        if (!isAFReady){
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }

        UserApp context = UserApp.curApp();
        Map<String, Object> map = new HashMap<>();
        map.put("af_level", timeLevel);
        // Each level sends two events. Level 3 gives "af_level_achieved" with af_level=3, and
        // "time_level_3" with up=1.
        onEvent(context, "af_level_achieved", map);
        onEvent(context, "time_level_" + timeLevel);
        log("上报给AF服务器时长事件级：" + timeLevel);
    }


    //查看延时是否结束
    protected boolean checkDelayDone() {
        // The online value is in minutes and may be fractional. An unparsable value keeps the
        // default of 4. For example, "2.5" becomes 150 s, and the default becomes 240 s.
        String delayTimeStr = DBTOnlineConfigAgent.getConfigParams("g_startAFDelayTime");
        double delayTime = DEFAUT_DELAY_TIME;
        if (!TextUtils.isEmpty(delayTimeStr)) {
            try {
                delayTime = Double.valueOf(delayTimeStr);
                logD("获取到在线参数配置的延时时长delayTime：" + delayTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        delayTime *= 60;//变为秒

        String totalGameTimeStr = UserApp.curApp().getSharePrefParamValue("liveTime", "0");
        boolean res = false;
        // Compares the stored play seconds with the delay. With the default, a liveTime of "300"
        // gives 300 ≥ 240, so the result is true.
        if (Integer.valueOf(totalGameTimeStr) >= delayTime) {
            res = true;
        }
        log("延时时长（秒）：" + delayTime + ",用户游戏时长（秒）：" + totalGameTimeStr+"是否延时结束:"+res);
        return res;
    }


    private void setUserPropertyForFB(String af_status, String af_media_source, String af_campaign, String af_site_id) {
        // A status containing "Organic" maps to "Originals", any other non-empty status maps to
        // "Purchasers", and an empty or null status maps to "Unknow".
        if (!TextUtils.isEmpty(af_status)) {
            if (af_status.contains("Organic")) {
                FirebaseHelper.setUserProperty("user", "Originals");
            } else {
                FirebaseHelper.setUserProperty("user", "Purchasers");
            }
        } else {
            FirebaseHelper.setUserProperty("user", "Unknow");
        }

        // Joins the non-empty parts with "_" in source, campaign, site order. For example, source
        // "src", campaign "c1" and an empty site give "src_c1".
        StringBuilder media_result = new StringBuilder();
        if (!TextUtils.isEmpty(af_media_source)) {
            media_result.append(af_media_source);
        }
        if (!TextUtils.isEmpty(af_campaign)) {
            if (!TextUtils.isEmpty(media_result.toString())) {
                media_result.append("_");
            }
            media_result.append(af_campaign);
        }
        if (!TextUtils.isEmpty(af_site_id)) {
            if (!TextUtils.isEmpty(media_result.toString())) {
                media_result.append("_");
            }
            media_result.append(af_site_id);
        }
        FirebaseHelper.setUserProperty("tuiguang", media_result.toString());
    }

    @Deprecated
    protected void onEventDuration(Context context, String eventIdLast, String levelId, int value) {
        if (eventIdLast.isEmpty()) {
            return;
        }
        String event_type = eventIdLast;
        if (levelId.contains("_olvn")) {
            event_type = levelId.split("_olvn")[0];
        }

        if (eventIdLast.toUpperCase().equals("PLAYTIME")) {
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(UUID.randomUUID().toString(), 1);
            eventValues.put("af_revenue", value / 1000 / 100.0F);
            eventValues.put("af_currency", "USD");
            eventValues.put("af_quantity", 1);
        }

    }

    @Deprecated
    protected void onEventDurationByAF(Context context, Map<String, Object> eventValues, String eventIdLast, String levelId, int value) {
        if (!isAFReady){
            log("AF延迟没有结束onEventDurationByAppsflyer直接return");
            return;
        }

        // The event name is the two ids joined by "&&", for example "PLAYTIME&&lv1".
        onEvent(context, eventIdLast + "&&" + levelId, eventValues);
        logD(String.format(Locale.ENGLISH, "AppsFlyer上传游戏时长,(%s&&%s:%d)", eventIdLast, levelId, value));
    }

    //第N天打开
    protected void onEventNextDayStart(Context context) {
        if (!isAFReady){
            log("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        // Each launch day has its own preference flag, so a day's retention is reported at most
        // once however often the app opens that day.
        int launcherDays = BaseActivityHelper.getLauncherDays(context);
        String key = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", launcherDays);
        String result = UserApp.getSharePrefParamValue(context, key, String.valueOf(false));
        boolean isStart = TypeUtil.ObjectToBoolean(result);
        if (!isStart) {
            // Only days 1 through 7 are reported. Day 2 sends "day_2_start" to both AppsFlyer and
            // Firebase and also the day-2 tt_register event; day 3 does the same with its own
            // register event.
            if (launcherDays >= 1 && launcherDays <= 7) {
                String id = String.format(Locale.ENGLISH, "day_%d_start", launcherDays);
                onEventNextDayStartAF(context, id, launcherDays, key);
                onEventNextDayStartFB(context, id, launcherDays, key);
                //上报tt_register到AF
                if (launcherDays == 2){
                    AppsFlyerEvent.onEventTTRegisterToAFByDay2(UserApp.curApp());
                }else if (launcherDays == 3){
                    AppsFlyerEvent.onEventTTRegisterToAFByDay3(UserApp.curApp());
                }
            } else {
                logD(String.format(Locale.ENGLISH, "第%d天打开，不用上报", launcherDays));
            }
        } else {
            logD(String.format(Locale.ENGLISH, "%d日留存已经上报", launcherDays));
        }
    }

    //第N天打开
    protected void onEventNextDayStartAF(Context context, String id, int launcherDays, String key) {
        if (!isAFReady){
            log("Appsflyer延迟没有结束onEventNextDayStartByAppsflyer直接return");
            return;
        }

        onEvent(context, id);
        // The flag is set here and not in the Firebase path, so this call is what stops repeat
        // reports.
        UserApp.setSharePrefParamValue(context, key, String.valueOf(true));
        logD(String.format(Locale.ENGLISH, "Appsflyer上报%d日留存", launcherDays));
    }

    //第N天打开
    protected void onEventNextDayStartFB(Context context, String id, int launcherDays, String key) {
        Bundle params = new Bundle();
        // Sends the day id with an empty Bundle. This path is not gated by isAFReady.
        DBTClient.getManager(FirebaseManager.class).onEventDuration(id, params);
        logFB(String.format(Locale.ENGLISH, "Firebase上报%d日留存", launcherDays));
    }

    //收益上报到AF
    protected  void onEventRevenue(Context context,Float revenue,String content_type,String content_id,String currency) {
        if (!isAFReady){
            log("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        Map<String, Object> eventValues = new HashMap<>();
        // Packs the four values into an "af_pay_purchase" event. A null currency or content id is
        // passed through as it is.
        eventValues.put("af_revenue", revenue);
        eventValues.put("af_content_type", content_type);
        eventValues.put("af_content_id", content_id);
        eventValues.put("af_currency", currency);
        onEvent(context,"af_pay_purchase",eventValues);
        logD("Appsflyer触发了收入统计contentId/amount/currency/：" + content_id + "," + revenue + "," + currency + ";");
    }

    /**
     * Both log and logD write at debug level under TAG.
     */
    protected static void log(String info) {
        logD(info);
    }

    protected static void logD(String info) {
        Log.d(TAG, info);
    }

    protected static void logFB(String info) {
        Log.d("DBT-Friebase", info);
    }

    //pad用户过滤
    protected boolean checkPadFilter() {
        // Only devices with a large or bigger screen are sampled; all other devices pass. On first
        // run a random number from 1 to 100 is drawn: 60 or below keeps the device (state 1),
        // anything higher filters it (state 2), and the state is persisted so the outcome holds on
        // later launches.
        if (isTabletDevice(UserApp.curApp())) {  //平板用户随机过滤
            int state = UserApp.curApp().getSharePrefParamIntValue(sp_dbt_appsflyer_pad_filtered, 0);
            if (state == 0) {
                int random = CommonUtil.getRandom(1, 100);
                logD("平板用户-随机过滤用户随机数:"+random);
                state = (random <= 60) ? 1 : 2;
                UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_pad_filtered, state);
            }
            if (state == 2) {
                logD("平板用户-被过滤了");
                return false;
            } else {
                logD("平板用户-不被过滤");
            }
        }
        return true;
    }

    //AF校验IMEI检测
    protected boolean checkAFIMEI() {
        // A getAppLocal() of 1, Android 10 or later, or a target SDK of M or later each pass at
        // once without touching the persisted state.
        if (GameActHelper.getAppLocal() == 1) {
            logD("国外App不检查imei");
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            logD("Andriod高于10系统，不需要过滤IMEI");
            return true;
        }

        try {
            if (UserApp.curApp().getApplicationInfo().targetSdkVersion  >= Build.VERSION_CODES.M){
                logD("TargetSDK 大于23 不需要过滤IMEI");
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // On an undecided device, a valid IMEI passes for good. An invalid one passes only if a
        // random number from 1 to 100 is 40 or below, and the drawn state is saved either way.
        int state = UserApp.curApp().getSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 0);
        if (state == 0) {
            String imei = UserApp.getIMEI();
            if (CommonUtil.checkIMEI(imei)) {
                state = 1;
                UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 1);
            } else {
                int random = CommonUtil.getRandom(1, 100);
                state = (random <= 40) ? 1 : 2;

                UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, state);
                UserApp.LogD(TAG, "imei is error:" + imei + ", random = " + random);
            }
        }
        if (state == 2) {
            logD("IMEI号校验失败,不初始化AF");
            return false;
        }

        return true;
    }

    //判断是否是平板
    private boolean isTabletDevice(Context activityContext) {
        // Screen size LARGE or bigger is treated as a tablet
        boolean xlarge = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        return xlarge;
    }

    public String getBase64Encode(String text){
        try {
            // Encrypts, then reverses the ciphertext string. getBase64Decode undoes this in
            // reverse order: it reverses, then decrypts. Both return an empty string on any
            // exception.
            return CommonUtil.getReverseString(AESCrypt.encrypt(text,key,iv));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getBase64Decode(String encoded){
        try {
            return new String(AESCrypt.decrypt(CommonUtil.getReverseString(encoded),key,iv));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
