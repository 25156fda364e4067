package com.weltaria.common;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** 应用自带的常量 (assets/AdsContant.json, 一个JSON对象); 没有的key返回默认值 */
public class ContantReader {
    private static final String FILE = "AdsContant.json";
    private static JSONObject constants;

    private static synchronized JSONObject getConstants() {
        if (constants == null) {
            constants = new JSONObject();
            try {
                InputStream in = UserApp.curApp().getAssets().open(FILE);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                constants = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                UserApp.LogE("DBT-ContantReader", "no constants: " + e);
            }
        }
        return constants;
    }

    public static boolean getAdsContantValueBool(String key, boolean def) {
        return getConstants().optBoolean(key, def);
    }

    public static int getAdsContantValueInt(String key, int def) {
        return getConstants().optInt(key, def);
    }
}
