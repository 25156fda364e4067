/*
 * Builds an encrypted query URL from app identity values and opens a feedback screen on it.
 * showBanhao calls getURL, which turns the map from getURLParamesBan into JSON with Gson, encrypts
 * it, and appends it as ENCODE_DATA to the base address.
 */
package com.tallara.banhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;
import com.tallara.feedback.FeedBackAct;

import java.util.HashMap;
import java.util.Map;

public class BanhaoAPI {

    private static final String TAG = "DBT-Banhao";

    /**
     * Default endpoint, used unless the "banhao.url" system property is set.
     */
    private final static String BASE_URL = "http://portal.example/OpsServ/getBanhao.do";


    public static void showBanhao(Context mActivity) {
        // The passed Context has to be an Activity, because it is cast here and again for
        // startActivity; any other Context throws ClassCastException.
        Intent intent = new Intent((Activity)mActivity, FeedBackAct.class);
        String url = getURL(mActivity);
        // The same URL is passed as both the online and the offline address.
        intent.putExtra("onlineUrl", url);
        intent.putExtra("offlineUrl", url);
        intent.putExtra("title", mActivity.getResources().getString(R.string.banhaotitle));
        ((Activity)mActivity).startActivity(intent);
    }

    private static String getURL(Context context) {
        Map<String,String> map = getURLParamesBan(context);
        String paramsJson = new Gson().toJson(map);
        UserApp.LogD(TAG, "paramsJson："+paramsJson);
        String encryData = EncryptUtil.DBT_DynamicEncrypt(paramsJson);
        UserApp.LogD(TAG, "paramsJson："+encryData);
        // With encrypted text E, the result is base + "?ENCODE_DATA=E&scVer=4"; scVer is fixed.
        String url = System.getProperty("banhao.url", BASE_URL) + "?ENCODE_DATA="+encryData+"&scVer=4";
        UserApp.LogD(TAG, "URL："+url);
        return url;
    }

    private static Map<String, String> getURLParamesBan(Context context) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("umengId", UserApp.curApp().getUmengAppKey());
        m.put("appVer", UserApp.getVersionName(context));
        m.put("pkg", UserApp.getAppPkgName(context));
        m.put("chnl", UserApp.getAppChannelStatic());
        return m;
    }
}
