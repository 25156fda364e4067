package com.weltaria.common.managers;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/** AppsFlyer归因与事件, 由应用实现并注册到DBTClient */
public interface AppsFlyerManager {
    void initSDK(Application application, boolean delayReport);

    void onEventNextDayStart(Context context);

    void onEvent(Context context, String eventName);

    void onEvent(Context context, String eventName, Map<String, Object> eventValue);

    void onEventDuration(Context context, String eventIdLast, String levelId, int value);

    void onEventRevenue(Context context, Float revenue, String contentType, String contentId, String currency);

    void onEventOnLineTime(Long gameTimeTotal, int timeStatic);

    void onEventOnLineTimeNum(int timeLevel);
}
