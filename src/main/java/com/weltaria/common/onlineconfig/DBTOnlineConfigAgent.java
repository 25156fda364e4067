package com.weltaria.common.onlineconfig;

import com.weltaria.common.UserApp;

import org.json.JSONObject;

/** 服务器下发的在线参数, 存在SharedPreferences "dbt_online_config" (一个JSON对象) */
public class DBTOnlineConfigAgent {
    private static final String SP_ONLINE_CONFIG = "dbt_online_config";

    // 参数值, 服务器没有下发时为null
    public static String getConfigParams(String key) {
        try {
            JSONObject params = new JSONObject(UserApp.curApp().getSharePrefParamValue(SP_ONLINE_CONFIG, "{}"));
            return params.has(key) ? params.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
