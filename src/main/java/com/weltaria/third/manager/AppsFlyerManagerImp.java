package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;

import com.weltaria.common.managers.AppsFlyerManager;

/** AppsFlyerManager: 把AppsFlyerCommon的方法开放给框架 */
public class AppsFlyerManagerImp extends AppsFlyerCommon implements AppsFlyerManager {

    @Override
    public void initSDK(Application application, boolean delayReport) {
        super.initSDK(application, delayReport);
    }

    @Override
    public void onEventNextDayStart(Context context) {
        super.onEventNextDayStart(context);
    }

    @Override
    public void onEventDuration(Context context, String eventIdLast, String levelId, int value) {
        super.onEventDuration(context, eventIdLast, levelId, value);
    }

    @Override
    public void onEventRevenue(Context context, Float revenue, String contentType, String contentId, String currency) {
        super.onEventRevenue(context, revenue, contentType, contentId, currency);
    }

    @Override
    public void onEventOnLineTime(Long gameTimeTotal, int timeStatic) {
        super.onEventOnLineTime(gameTimeTotal, timeStatic);
    }

    @Override
    public void onEventOnLineTimeNum(int timeLevel) {
        super.onEventOnLineTimeNum(timeLevel);
    }
}
