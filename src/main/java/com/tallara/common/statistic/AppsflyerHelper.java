/*
 * A static facade that forwards init, retention, custom event, revenue and online-time reports to
 * the AppsFlyerManager returned by DBTClient.getManager. The two onEvent overloads supply the
 * current UserApp as context. The ad-click variants go through onEvent, so they reach the same
 * manager call as ordinary events.
 */
package com.tallara.common.statistic;

import android.app.Application;
import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;

import java.util.Map;

public class AppsflyerHelper {

    /**
     * 初始化afsdk
     *
     * @param application
     */
    public static   void initSDK(Application application, boolean isDebug) {
        // Each method looks the manager up again through DBTClient.getManager; no reference is
        // kept in this class. isDebug is passed through unchanged.
        DBTClient.getManager(AppsFlyerManager.class).initSDK(application,isDebug);
    }
    public static   void onEventNextDayStart(Context context) {
        DBTClient.getManager(AppsFlyerManager.class).onEventNextDayStart(context);

    }
    /**
     * 上传自定义的事件
     *
     * @param event 事件名称( value)
     */
    public static   void onEvent(String event) {
        final UserApp app=UserApp.curApp();
        DBTClient.getManager(AppsFlyerManager.class).onEvent(app,event);
    }
    public static   void onEvent(String event,Map<String, Object> map) {
        final UserApp app=UserApp.curApp();
        DBTClient.getManager(AppsFlyerManager.class).onEvent(app,event,map);
    }
    public static   void onEventDuration(Context context, String eventIdLast, String levelId, int value) {
        DBTClient.getManager(AppsFlyerManager.class).onEventDuration(context,eventIdLast,levelId,value);
    }

    /**
     * 上传广告点击事件
     *
     * @param eventName 自定义的注册事件的名称
     */
    public static  void onEventByAds(String eventName) {
        // An ad click is sent as a plain custom event under the given name, with no extra
        // parameters.
        onEvent(eventName);
    }

    /**
     * 上传广告点击事件集
     *
     * @param eventName 自定义的注册事件的名称
     * @param num       等级
     */
    public static  void onEventByAdsClickNum(Context context, String eventName, int num) {
        // The level is appended to the name, so "ad_click" with num 3 is sent as "ad_click_3". The
        // context argument is not used.
        onEvent(eventName + "_" + num);
    }
    public static  void onEventRevenue(Float price,String productName,String currency,String orderId){
        UserApp app=UserApp.curApp();
        // Revenue uses the current UserApp instead of a passed Context, so callers do not need to
        // hold one.
        DBTClient.getManager(AppsFlyerManager.class).onEventRevenue(app,price,productName,currency,orderId);
    }
    public static  void onEventOnLineTime(Long gameTimeTotal,int timeStatic) {
        DBTClient.getManager(AppsFlyerManager.class).onEventOnLineTime(gameTimeTotal,timeStatic);

    }

    public static  void onEventOnLineTimeNum(int num) {
        DBTClient.getManager(AppsFlyerManager.class).onEventOnLineTimeNum(num);

    }
}
