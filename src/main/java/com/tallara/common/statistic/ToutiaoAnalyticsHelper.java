/*
 * Static front for the ToutiaoAnalyticsManager fetched from DBTClient on each call, forwarding
 * arguments unchanged, except that onEventRevenue first turns the price into a whole count.
 */
package com.tallara.common.statistic;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

public class ToutiaoAnalyticsHelper {


    public static void initSDK(Context context, boolean delayReportStatistic) {
        DBTClient.getManager(ToutiaoAnalyticsManager.class).initSDK(context,delayReportStatistic);
    }


    public static void onResume(Activity act) {
        DBTClient.getManager(ToutiaoAnalyticsManager.class).onResume(act);
    }

    public static void onPause(Activity act) {
        DBTClient.getManager(ToutiaoAnalyticsManager.class).onPause(act);
    }

    /**
     * 订单统计
     *
     * @param price
     * @param contentType
     * @param contentId
     * @param currency
     */
    public static void onEventRevenue(Float price, String contentType, String contentId, String currency) {
        int count = 0;

        // Rounds up when the fraction is at least 0.5 or the price is below 1: 2.5 gives 3, 2.4
        // gives 2, and 0.2 or 0.0 gives 1. price must be non-null because it is unboxed.
        if (price - price.intValue() >= 0.5 || price < 1.0f) {
            //四舍五入
            count = price.intValue() + 1;
        } else {
            count = price.intValue();
        }

        // contentType is passed for two parameters, with fixed values 1, "" and true alongside the
        // computed count.
        DBTClient.getManager(ToutiaoAnalyticsManager.class).onEventPurchase(contentType,contentType, contentId, 1, "", currency, true, count);

    }

    /**
     * 统计用户在线时长
     *
     * @param onLineTime
     * @param time
     */
    public static void onEventOnLineTime(Long onLineTime, int time) {
        DBTClient.getManager(ToutiaoAnalyticsManager.class).onEventOnLineTime(onLineTime, time);
    }
}
