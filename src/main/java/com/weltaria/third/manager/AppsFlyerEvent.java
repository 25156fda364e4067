package com.weltaria.third.manager;

import android.content.Context;

import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;

/**
 * 按应用常量TTRegisterToAFType的时机向AF上报一次tt_register:
 * 1 AF初始化时, 2 游戏10分钟, 3 游戏40分钟, 4 第2天, 5 第3天; 0 不上报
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
