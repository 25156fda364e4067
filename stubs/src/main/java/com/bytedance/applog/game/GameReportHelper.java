// Stand-in for Toutiao's game analytics (GameReportHelper): logs the purchase it is given.
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i("ToutiaoStub", "purchase " + contentType + " " + contentName + " " + contentId + " x" + contentNumber
                + " " + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }
}
