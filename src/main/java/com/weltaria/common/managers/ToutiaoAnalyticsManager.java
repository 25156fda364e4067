package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;

/** 头条统计, 由应用实现并注册到DBTClient */
public interface ToutiaoAnalyticsManager {
    void initSDK(Context context, boolean delayReport);

    void onResume(Activity act);

    void onPause(Activity act);

    void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                         String paymentChannel, String currency, boolean isSuccess, int currencyAmount);

    void onEventOnLineTime(Long onLineTime, int time);
}
