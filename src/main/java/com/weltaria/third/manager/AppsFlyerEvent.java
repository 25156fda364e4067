package com.weltaria.third.manager;

import android.content.Context;

import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;

/**
 * Sends tt_register to AppsFlyer once, at the trigger the app's constant TTRegisterToAFType names:
 * 1 at AF init, 2 at 10 minutes of play, 3 at 40 minutes, 4 on day 2, 5 on day 3; 0 never.
 */
public class AppsFlyerEvent {
    private static final String SP_TT_REGISTER_SENT = "dbt_tt_register_to_af_sent";

    private static void onEventTTRegisterToAF(Context context, int type) {
        if (ContantReader.getAdsContantValueInt("TTRegisterToAFType", 0) != type
                || UserApp.curApp().getSharePrefParamBooleanValue(SP_TT_REGISTER_SENT, false)) {
            return;
        }
        AppsFlyerCommon.logD("上报tt_register到AF,触发点:" + type);
        DBTClient.getManager(AppsFlyerManager.class).onEvent(context, "tt_register");
        UserApp.curApp().setSharePrefParamBooleanValue(SP_TT_REGISTER_SENT, true);
    }

    public static void onEventTTRegisterToAFByInit(Context context) {
        onEventTTRegisterToAF(context, 1);
    }

    public static void onEventTTRegisterToAFByTime10(Context context) {
        onEventTTRegisterToAF(context, 2);
    }

    public static void onEventTTRegisterToAFByTime40(Context context) {
        onEventTTRegisterToAF(context, 3);
    }

    public static void onEventTTRegisterToAFByDay2(Context context) {
        onEventTTRegisterToAF(context, 4);
    }

    public static void onEventTTRegisterToAFByDay3(Context context) {
        onEventTTRegisterToAF(context, 5);
    }
}
