package com.weltaria.third.manager;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

import org.json.JSONObject;

/** 基于头条AppLog的ToutiaoAnalyticsManager, 用应用的id与渠道 */
public class ToutiaoAnalyticsManagerImp implements ToutiaoAnalyticsManager {

    @Override
    public void initSDK(Context context, boolean delayReport) {
        AppLog.init(context, new InitConfig(UserApp.curApp().getUmengAppKey(), UserApp.getAppChannelStatic()));
    }

    @Override
    public void onResume(Activity act) {
        AppLog.onResume(act);
    }

    @Override
    public void onPause(Activity act) {
        AppLog.onPause(act);
    }

    @Override
    public void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount);
    }

    @Override
    public void onEventOnLineTime(Long onLineTime, int time) {
        try {
            AppLog.onEventV3("online_time", new JSONObject().put("total_seconds", onLineTime).put("seconds", time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
