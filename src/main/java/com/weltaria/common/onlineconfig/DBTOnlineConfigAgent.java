package com.weltaria.common.onlineconfig;

import com.weltaria.common.UserApp;

import org.json.JSONObject;

/** The online parameters from the maker's server, kept in SharedPreferences "dbt_online_config" (a JSON object). */
public class DBTOnlineConfigAgent {
    private static final String SP_ONLINE_CONFIG = "dbt_online_config";

    /** The parameter's value, or null when the server has not given it. */
    public static String getConfigParams(String key) {
        try {
            JSONObject params = new JSONObject(UserApp.curApp().getSharePrefParamValue(SP_ONLINE_CONFIG, "{}"));
            return params.has(key) ? params.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
