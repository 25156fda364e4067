package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;

/** Toutiao (Bytedance) analytics, implemented by the app and registered with DBTClient. */
public interface ToutiaoAnalyticsManager {
    void initSDK(Context context, boolean delayReport);

    void onResume(Activity act);

    void onPause(Activity act);

    void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                         String paymentChannel, String currency, boolean isSuccess, int currencyAmount);

    void onEventOnLineTime(Long onLineTime, int time);
}
