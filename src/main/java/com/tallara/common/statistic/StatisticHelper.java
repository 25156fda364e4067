/*
 * Fans analytics calls out to several reporting back ends: the DBTStatisticsAgent and
 * DBTStatistics2 agents, UmengHelper, AppsflyerHelper, the FirebaseManager from DBTClient,
 * FirebaseHelper, DBTStatisticHelper, NDStatisticHelper and ToutiaoAnalyticsHelper. Each public
 * method sends to its own fixed subset of them. initSDK sets the reporters up, and the resume,
 * pause, background and foreground hooks follow the app lifecycle. onNewEvent lets the caller pick
 * targets with the platform codes, which containsPlatform checks. onEventByAds also keeps click
 * totals for interstitial and video ads in static fields mirrored to shared preferences, and
 * reports a level when a total reaches a threshold.
 */
package com.tallara.common.statistic;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleySingleton;
import com.google.gson.Gson;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.statistic2.DBTStatistics2;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class StatisticHelper {

    private static final String TAG ="DBT-StatisticHelper";
    /**
     * Platform codes passed as the varargs of onNewEvent. ALL selects every platform that
     * onNewEvent checks, but only when it is the sole entry (see containsPlatform).
     */
    public static final int ALL = 0;      // 所有
    public static final int DBT = 1;      // 豌豆
    public static final int UMENG = 2;// umeng
    public static final int APPSFLYER = 3;// appsflyer
    public static final int FIREBASE = 4;// Firebase
    public static final int TOUTIAO = 5;// 头条

    //广告统计告累计点击该统计key
    public static final String ACTION_LABEL_INTERS = "inters_click";
    /**
     * onEventByAds counts these two actions toward the click totals after forwarding them; any
     * other action is only forwarded.
     */
    public static final String ACTION_LABEL_VIDEO = "video_click";
    //服务器累计点击广告事件参数key
    public static final String EVENT_LABEL_INTERS = "inters_click_level";
    public static final String EVENT_LABEL_VIDEO = "video_click_level";
    //广告累计点击在sp中额参数key
    public static final String SP_EVENT_LABEL_INTERS = "inters_click_level";
    /**
     * These keys hold the same strings as EVENT_LABEL_*. handleAdsClickNum uses them both as the
     * preference key and as the event name it reports, for example "video_click_level".
     */
    public static final String SP_EVENT_LABEL_VIDEO = "video_click_level";

    /**
     * Process-wide copies of the persisted click totals. A value of 0 also means "not loaded yet",
     * so handleAdsClickNum rereads preferences while a counter is 0.
     */
    public static int intersClickNum = 0;
    public static int videoClickNum = 0;

    //累计点击广告次数key
    public static final int ads_clcik_nums[] = {1, 3, 5, 10,  20, 50, 100, 200, 500, 1000};

    /**
     * Runs in parallel with ads_clcik_nums: when a total equals ads_clcik_nums[i], level
     * ads_clcik_levels[i] is reported. For example, the 20th click matches index 4 and gives level
     * 5, while totals between thresholds or above 1000 report nothing.
     */
    public static final int ads_clcik_levels[] = {1, 2, 3, 4,  5, 6, 7, 8, 9, 10};

    /**
     * Both DBT agents get the Volley request queue and the caller's executor. Umeng and Firebase
     * get the passed context, while Appsflyer, Toutiao and ND get UserApp.curApp().
     */
    public static void initSDK(Context context, ExecutorService executor) {
        logD("统计SDK初始化(Application)");
        DBTStatisticsAgent.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executor);
        DBTStatistics2.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executor);
        UmengHelper.initSDK(context, executor);
        DBTClient.getManager(FirebaseManager.class).init(context);

        //是否延时上报统计
        boolean delayReportStatistic = ContantReader.getAdsContantValueBool("delayReportStatistic", false);
        // delayReportStatistic is read from the ads constants, is false when the constant is
        // absent, and is handed to both Appsflyer and Toutiao.
        AppsflyerHelper.initSDK(UserApp.curApp(), delayReportStatistic);
        ToutiaoAnalyticsHelper.initSDK(UserApp.curApp(), delayReportStatistic);

        NDStatisticHelper.initSDK(UserApp.curApp());
        OnLineTimeHelper onLineTimeHelper = new OnLineTimeHelper();
        onLineTimeHelper.registOnlineTimeCallback(context);
    }

    public static void initSDKInGameAct(Activity act) {
        logD("统计SDK初始化(GameAct)");
        UmengHelper.initSDKInGameAct(act);
    }

    public static void setDebugMode(boolean debug) {
        logD("设置Debug模式:" + debug);
        UmengHelper.setDebugMode(debug);
    }

    /**
     * Lifecycle resume and pause reach only Umeng and Toutiao.
     */
    public static void onResume(Activity act) {
        logD("统计SDK-onResume");
        UmengHelper.onResume(act);
        ToutiaoAnalyticsHelper.onResume(act);
    }

    public static void onPause(Activity act) {
        logD("统计SDK-onPause");
        UmengHelper.onPause(act);
        ToutiaoAnalyticsHelper.onPause(act);
    }

    public static void onAppEnterBackground(Context context) {
        logD("统计SDK进入后台");
        // Calls exeTaskNow on both DBT agent instances before anything is recorded. app_background
        // is then reported twice: through onNewEvent with ALL (ND, Appsflyer, Firebase, Umeng) and
        // through onEvent as event "app" with that label.
        DBTStatisticsAgent.instance().exeTaskNow();
        DBTStatistics2.instance().exeTaskNow();
        UmengHelper.onAppEnterBackground(context);
        onNewEvent("app_background", ALL);
        onEvent(context, "app", "app_background");
    }

    public static void onAppEnterForeground(Context context) {
        logD("统计SDK进入前台");

        // Next-day retention is reported on foreground only when the ads constant
        // onAppEnterForegroundReportDayStart is true; it defaults to false.
        boolean onAppEnterForegroundReportDayStart = ContantReader.getAdsContantValueBool("onAppEnterForegroundReportDayStart", false);

        if (onAppEnterForegroundReportDayStart) {
            //前台上报留存
            onEventNextDayStart(UserApp.curApp());
        }

        UmengHelper.onAppEnterForeground(context);
        onNewEvent("app_foreground", ALL);
        onEvent(context,"app", "app_foreground");
    }

    /**
     * Plain events go to DBTStatisticsAgent, the Firebase manager and Umeng, not to Appsflyer or
     * ND.
     */
    public static void onEvent(Context context, String eventId) {
        logD("统计SDK-事件统计：" + eventId);

        // 豌豆荚
        DBTStatisticsAgent.onEvent(eventId);
        // Firebase
        DBTClient.getManager(FirebaseManager.class).onEvent(eventId);

        // 友盟
        UmengHelper.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        logD("统计SDK-事件统计：" + eventId + ",label:" + label);

        // 豌豆荚
        DBTStatisticsAgent.onEvent(eventId, label);
        // Firebase
        DBTClient.getManager(FirebaseManager.class).onEvent(eventId, label);

        // 友盟
        UmengHelper.onEvent(context, eventId, label);
    }

    /**
     * Firebase and Umeng receive param as given, even when it is null, while ND gets the JSON form
     * only when param is non-null. DBTStatisticsAgent is not called here, unlike the other onEvent
     * overloads.
     */
    public static void onEvent(Context context, String eventId, HashMap<String, Object> param) {
        logD("统计SDK-事件统计：" + eventId + ",param:" + param);

        // Firebase
        DBTClient.getManager(FirebaseManager.class).onEventMap(eventId, param);

        // 友盟
        UmengHelper.onEvent(context,eventId, param);
        Gson gson = new Gson();
        if (param != null)
            NDStatisticHelper.onEvent(eventId, gson.toJson(param));
    }

    /**
     * Each requested code adds one target, checked in the order ND (code DBT), Appsflyer,
     * Firebase, Umeng. Codes not tested here, such as TOUTIAO, add no target.
     */
    public static void onNewEvent(String eventId, int... platforms) {
        logD("统计SDK-新统计：" + eventId);

        if (containsPlatform(DBT, platforms))
            NDStatisticHelper.onEvent(eventId);

        if (containsPlatform(APPSFLYER, platforms))
            AppsflyerHelper.onEvent(eventId);

        if (containsPlatform(FIREBASE, platforms))
            DBTClient.getManager(FirebaseManager.class).onEvent(eventId);

        if (containsPlatform(UMENG, platforms))
            UmengHelper.onEvent(UserApp.curApp(), eventId);
    }

    public static void onNewEvent(String eventId, String properties, int... platforms) {
        try {
            // properties must be a JSON object string, which Gson parses into a HashMap. A null
            // string yields null and takes the no-property path; a parse failure is caught and
            // printed, and no event is sent.
            onNewEvent(eventId, new Gson().fromJson(properties, HashMap.class), platforms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> properties, int... platforms) {

        // A null or empty map falls back to onNewEvent(eventId, platforms). Otherwise ND gets the
        // map as a JSON string and the other targets get the map itself.
        if(properties == null || properties.isEmpty()){
            logD("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            onNewEvent(eventId, platforms);
            return;
        }

        logD("统计SDK-新统计：" + eventId + ", properties:" + properties.toString());

        if (containsPlatform(DBT, platforms))
            NDStatisticHelper.onEvent(eventId, new Gson().toJson(properties));

        if (containsPlatform(APPSFLYER, platforms))
            AppsflyerHelper.onEvent(eventId, properties);


        if (containsPlatform(FIREBASE, platforms))
            DBTClient.getManager(FirebaseManager.class).onEventMap(eventId, properties);

        if (containsPlatform(UMENG, platforms))
            UmengHelper.onEvent(UserApp.curApp(), eventId, properties);

    }

    /**
     * Returns false for a null array, and through the loop for an empty one. ALL matches
     * everything only as the single entry: with {UMENG, ALL}, a check for FIREBASE returns false.
     */
    public static boolean containsPlatform(int platform, int... platforms) {

        if (platforms == null)
            return false;

        if (platforms.length == 1 && platforms[0] == ALL)
            return true;

        for (int p : platforms) {
            if (platform == p) {
                return true;
            }
        }

        return false;
    }

    /**
     * The count variants go to DBTStatisticsAgent, the Firebase manager and Umeng, each receiving
     * n unchanged.
     */
    public static void onEvent(Context context, String eventId, int n) {
        logD("统计SDK-事件统计：" + eventId + ",n:" + n);
        DBTStatisticsAgent.onEvent(eventId, n);

        DBTClient.getManager(FirebaseManager.class).onEvent(eventId, n);

        UmengHelper.onEvent(context,eventId, n);
    }

    public static void onEvent(Context context, String eventId, String label, int n) {
        logD("统计SDK-事件统计：" + eventId + ",label:" + label + ",n:" + n);
        DBTStatisticsAgent.onEvent(eventId, label, n);

        DBTClient.getManager(FirebaseManager.class).onEvent(eventId, label, n);

        UmengHelper.onEvent(context, eventId, label, n);
    }

    /**
     * Without a label, Appsflyer and Firebase receive the literal "////" as the label, while DBT
     * and Umeng use their label-less calls. n is logged as milliseconds.
     */
    public static void onEventDuration(Context context, String eventId, int n) {
        logD("统计SDK-时长统计：" + eventId + ",ms:" + n);

        //豌豆荚
        DBTStatisticsAgent.onEventDuration(eventId, n);
        //Appsflyer
        AppsflyerHelper.onEventDuration(context, eventId, "////", n);
        //UMENG-时长统计
        UmengHelper.onEventDuration(context, eventId, n);
        //FireBase-时长统计
        FirebaseHelper.onEventDuration(context, eventId, "////",n);
    }

    public static void onEventDuration(Context context, String eventId, String label, int n) {
        logD("统计SDK-时长统计：" + eventId + ",label:" + label + ",ms:" + n);

        //豌豆荚
        DBTStatisticsAgent.onEventDuration(eventId, label, n);

        //Appsflyer
        AppsflyerHelper.onEventDuration(context, eventId, label, n);

        //UMENG-时长统计
        UmengHelper.onEventDuration(context, eventId, label, n);

        //FireBase-时长统计
        FirebaseHelper.onEventDuration(context, eventId, label, n);
    }

    /**
     * Forwards the action to Appsflyer, Firebase, DBT and Umeng first. Only then do the two click
     * actions advance their counters, so a click is reported before its level event.
     */
    public static void onEventByAds(String action) {
        logD("统计SDK-广告行为：" + action);

        //Appsflyer
        AppsflyerHelper.onEventByAds(action);

        //FireBase
        FirebaseHelper.onEventByAds(action);

        //DBT
        DBTStatisticHelper.onEventByAds(action);

        UmengHelper.onEvent(UserApp.curApp(), action);

        //点击累计统计
        if (ACTION_LABEL_INTERS.equals(action)) {
            //插屏广告
            handleAdsClickNum(UserApp.curApp(), SP_EVENT_LABEL_INTERS);
        } else if (ACTION_LABEL_VIDEO.equals(action)) {
            //视频广告
            handleAdsClickNum(UserApp.curApp(), SP_EVENT_LABEL_VIDEO);
        }
    }

    /**
     * 累计点击数累加
     *
     * @param context
     */
    private static void handleAdsClickNum(Context context, String eventType) {
        // Both counters are reloaded when they are 0, whichever eventType arrived, so totals
        // survive a process restart. They are read through UserApp.curApp() rather than through
        // context.
        if (intersClickNum == 0) {
            //从sp中获取中插屏广告点击累计
            intersClickNum = UserApp.curApp().getSharePrefParamIntValue(SP_EVENT_LABEL_INTERS, 0);
        }

        if (videoClickNum == 0) {
            ///从sp中获取中视频广告点击累计
            videoClickNum = UserApp.curApp().getSharePrefParamIntValue(SP_EVENT_LABEL_VIDEO, 0);
        }

        // Increment, persist, then scan the thresholds. For example, a stored total of 2 becomes
        // 3, is written back, matches ads_clcik_nums[1] and reports level 2. The loop returns at
        // the first match, and since the thresholds are distinct at most one can match.
        if (SP_EVENT_LABEL_INTERS.equals(eventType)) {
            intersClickNum++;
            //累计中保存插屏点击
            UserApp.curApp().setSharePrefParamIntValue(SP_EVENT_LABEL_INTERS, intersClickNum);
            for (int i = 0; i < ads_clcik_nums.length; i++) {
                if (intersClickNum == ads_clcik_nums[i]) {
                    onEventByAdsClickNum(context, eventType, ads_clcik_levels[i]);
                    return;
                }
            }
        } else if (SP_EVENT_LABEL_VIDEO.equals(eventType)) {
            videoClickNum++;
            //累计中保存视频点击
            UserApp.curApp().setSharePrefParamIntValue(SP_EVENT_LABEL_VIDEO, videoClickNum);
            for (int i = 0; i < ads_clcik_nums.length; i++) {
                if (videoClickNum == ads_clcik_nums[i]) {
                    onEventByAdsClickNum(context, eventType, ads_clcik_levels[i]);
                    return;
                }
            }
        } else
            logD("统计SDK-不支持的点击累计统计，事件名：" + eventType);

    }

    /**
     * 点击次数累计记录
     *
     * @param context
     * @param label
     */
    private static void onEventByAdsClickNum(Context context, String label, int n) {
        //Appsflyer
        AppsflyerHelper.onEventByAdsClickNum(context, label, n);
        //FireBase
        FirebaseHelper.onEventByAdsClickNum(context, label, n);
        //DBT
        DBTStatisticHelper.onEventByAdsClickNum(context, label, n);
        //UMENG
        UmengHelper.onEvent(context, label, n);

        logD("统计SDK-广告点击触发次数累计，事件名：" + label + "，等级：" + n);

        // After the direct forwards above, the level is also sent as a "level" property through
        // onNewEvent to Umeng, Appsflyer and Firebase. label here is the preference key, not the
        // action.
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", n);
        onNewEvent(label, params, UMENG, APPSFLYER, FIREBASE);
    }

    public static void onEventValue(Context context, String eventId, HashMap<String, String> param, int n) {
        // param is logged with toString(), so it must not be null. Only Umeng receives this value
        // event.
        logD("统计SDK-计算型数值统计：" + eventId + ",pamas:" + param.toString() + ",ms:" + n);
        UmengHelper.onEventValue(context, eventId, param, n);
    }

    public static void onEventOrder(String eventId, String actionMap) {
        logD("统计SDK-顺序事件：" + eventId + ",label:" + actionMap);
        // Ordered events go only to DBTStatistics2, with actionMap passed through as received.
        DBTStatistics2.onEvent(eventId, actionMap);
    }

    public static void onEventRevenue(Float revenue, String contentType, String contentId, String currency) {
        logD("统计SDK-上报购买信息：" + revenue + ",contentType:" + contentType + ",contentId:" + contentId + ",currency:" + currency);
        // Both back ends get the raw revenue; Toutiao turns it into a whole count in
        // ToutiaoAnalyticsHelper.onEventRevenue.
        AppsflyerHelper.onEventRevenue(revenue, contentType, contentId, currency);
        ToutiaoAnalyticsHelper.onEventRevenue(revenue,contentType,contentId,currency);
    }

    /**
     * 上报第二天留存
     *
     * @param context
     */
    public static void onEventNextDayStart(Context context) {
        logD("统计SDK-上报留存");
        // Retention reaches DBTStatisticHelper and Appsflyer only. onAppEnterForeground also calls
        // this when its flag is set.
        DBTStatisticHelper.onEventNextDayStart(context);
        AppsflyerHelper.onEventNextDayStart(context);
    }

    /**
     * 页面统计-开始
     *
     * @param pageName
     */
    public static void onPageStart(String pageName) {
        logD("统计SDK-页面开始");
        // This and the level methods below reach Umeng only, and their log lines omit the page or
        // level name.
        UmengHelper.onPageStart(pageName);
    }

    /**
     * 页面统计-结束
     *
     * @param pageName
     */
    public static void onPageEnd(String pageName) {
        logD("统计SDK-页面结束");
        UmengHelper.onPageEnd(pageName);
    }

    /**
     * 游戏等级统计-开始
     *
     * @param level
     */
    public static void onLevelStart(String level) {
        logD("统计SDK-游戏等级开始");
        UmengHelper.onLevelStart(level);
    }

    /**
     * 游戏等级统计-失败
     *
     * @param level
     */
    public static void onLevelFail(String level) {
        logD("统计SDK-游戏等级失败");
        UmengHelper.onLevelFail(level);
    }

    /**
     * 游戏等级统计-完成
     *
     * @param level
     */
    public static void onLevelFinish(String level) {
        logD("统计SDK-游戏等级完成");
        UmengHelper.onLevelFinish(level);
    }

    /**
     * 购买道具统计
     *
     * @param price
     * @param amount
     */
    public static void onBuyItem(String item,int amount,double price) {
        logD("统计SDK-购买道具:" + item + ", number:" + amount+", price"+price);
        UmengHelper.onBuyItem(item,amount,price);
    }

    /**
     * 上报在线时长
     *
     * @param onLineTime
     */
    public static void onEventOnLineTime(Long onLineTime, int time) {
        // onLineTime and time go unchanged to Appsflyer and Toutiao; only onLineTime is logged.
        logD("统计SDK-获取App使用时长：" + onLineTime);
        AppsflyerHelper.onEventOnLineTime(onLineTime, time);
        ToutiaoAnalyticsHelper.onEventOnLineTime(onLineTime,time);
    }

    /**
     * 上报在线时长等级
     *
     * @param n
     */
    public static void onEventOnLineTimeNum(int n) {
        logD("统计SDK-App使用时长等级:" + n);
        DBTStatisticHelper.onEventOnLineTimeNum(n);
        AppsflyerHelper.onEventOnLineTimeNum(n);
        FirebaseHelper.onEventOnLineTimeNum(n);

        // The level is also published as app_run_level with a "level" property, through
        // BaseActivityHelper.onNewEvent rather than this class's onNewEvent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", n);
        BaseActivityHelper.onNewEvent("app_run_level", params);
    }


    protected static void logD(String msg){
        // All log output goes through UserApp.LogD under the DBT-StatisticHelper tag.
        UserApp.LogD(TAG, msg);
    }
}
