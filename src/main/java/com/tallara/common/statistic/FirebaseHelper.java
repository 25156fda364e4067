/*
 * Sends ad-click, duration, retention and online-time events through the FirebaseManager from
 * DBTClient, using both its Map and its Bundle overloads of onEventDuration. Duration events are
 * forwarded only for PLAYTIME and USER_TIME; any other event name is dropped without a log line.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.os.Bundle;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseHelper {

    public static void onEventByAds(String event) {
        logD("上报广告点击事件："+event);
        HashMap<String,Object> params = new HashMap<>();
        // The parameter map stays empty, so the event carries only its name.
        DBTClient.getManager(FirebaseManager.class).onEventDuration(event, params);
    }

    public static void onEventByAdsClickNum(Context context, String event, int num) {
        logD("上报广告点击事件:" + event+",事件集："+num);
        DBTClient.getManager(FirebaseManager.class).onEventDuration(event + "_" + num, new Bundle());
    }

    public static void setUserProperty(String key, String value) {
        DBTClient.getManager(FirebaseManager.class).setUserProperty(key, value);
    }

    public static void onEventDuration(Context context, String event, String label, int duration) {
        if (event.isEmpty()) {
            return;
        }
        // The label is cut at the first "_olvn", so "5_olvn2" becomes "5".
        if (label.contains("_olvn")) {
            String[] arr = label.split("_olvn");
            label = arr[0];
        }

        // The match ignores case, so "playtime" takes this branch, but the sent name keeps the
        // caller's original casing.
        String eventKey = event.toUpperCase(Locale.ENGLISH);
        if (eventKey.equals("PLAYTIME")) {
            logD(String.format(Locale.ENGLISH,"Firebase上传游戏时长,(%s:%d)",label,duration));
            Map<String,Object> params = new HashMap<>();
            // The value is duration / 1000 in integer arithmetic, so 65400 becomes 65.
            params.put("value", duration / 1000);
            DBTClient.getManager(FirebaseManager.class).onEventDuration(event, params);
            // PLAYTIME is sent twice with the same params: once plain and once with the label
            // appended, for example "PLAYTIME_5".
            DBTClient.getManager(FirebaseManager.class).onEventDuration(event+"_"+ label, params);
        } else if (eventKey.equals("USER_TIME")) {
            logD(String.format(Locale.ENGLISH,"Firebase上传USER_TIME时长,(%s:%d)",label,duration));
            Map<String,Object> params = new HashMap<>();
            params.put("value", duration / 1000);
            DBTClient.getManager(FirebaseManager.class).onEventDuration(event, params);
        }
    }

    public static void onEventNextDayStart(Context context, String eventName) {
        Bundle bundle = new Bundle();
        DBTClient.getManager(FirebaseManager.class).onEventDuration(eventName, bundle);
        logD("留存统计:"+eventName);
    }

    public static void onEventOnLineTimeNum(int num) {
        logD("上报给Firebase服务器时长累计事件："+num);
        String event = "time_level_" + num;
        DBTClient.getManager(FirebaseManager.class).onEventDuration(event, new Bundle());

        String event2 = "level_up";
        Bundle paramMap = new Bundle();
        // level_up carries one int parameter whose key names the milestone; num 30 gives
        // "level_30" = 1.
        paramMap.putInt("level_"+num, 1);
        DBTClient.getManager(FirebaseManager.class).onEventDuration(event2, paramMap);
    }

    protected static void logD(String msg) {
        UserApp.LogD("DBT-FirebaseManager",msg);
    }

}
