package com.weltaria.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** 框架的对外接口: 屏幕尺寸、启动信息、统计与在线参数 */
public class BaseActivityHelper {
    private static final String TAG = "DBT-BaseActivityHelper";
    private static final String SP_FIRST_LAUNCH_DAY = "dbt_first_launch_day";
    private static final String SP_INSTALL_VERSION = "dbt_install_version";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static final long UPLOAD_DELAY_MS = 3000;

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    // 首次启动后的第几天, 首日为1
    public static int getLauncherDays(Context ctx) {
        long now = System.currentTimeMillis();
        long today = (now + TimeZone.getDefault().getOffset(now)) / DAY_MS;
        String first = UserApp.getSharePrefParamValue(ctx, SP_FIRST_LAUNCH_DAY, null);
        if (first == null) {
            first = String.valueOf(today);
            UserApp.setSharePrefParamValue(ctx, SP_FIRST_LAUNCH_DAY, first);
        }
        return (int) (today - Long.parseLong(first)) + 1;
    }

    // 首次安装的版本
    public static String getInstallVersion(Context ctx) {
        String version = UserApp.getSharePrefParamValue(ctx, SP_INSTALL_VERSION, null);
        if (version == null) {
            version = UserApp.getVersionName(ctx);
            UserApp.setSharePrefParamValue(ctx, SP_INSTALL_VERSION, version);
        }
        return version;
    }

    public static String getOnlineConfigParams(String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    public static void onEvent(String eventId, String label) {
        StatisticHelper.onEvent(UserApp.curApp(), eventId, label);
    }

    public static void onEvent(Context ctx, String eventId, String label) {
        StatisticHelper.onEvent(ctx, eventId, label);
    }

    public static void onEventByAds(String action) {
        StatisticHelper.onEventByAds(action);
    }

    // 不指定平台时上报到所有平台
    public static void onNewEvent(String eventId, HashMap<String, Object> properties, int... platforms) {
        StatisticHelper.onNewEvent(eventId, properties, platforms.length == 0 ? new int[]{StatisticHelper.ALL} : platforms);
    }

    // 稍后把安装/打开记录上传到服务器; 设置dbt.statistics.server可替换服务器地址
    public static void uploadDownAndOpenInThreadDelay(final String desc, HashMap<String, String> params) {
        final UserApp app = UserApp.curApp();
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.put(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        form.put("desc", desc);
        form.put("pkg", UserApp.getAppPkgName(app));
        form.put("appVer", UserApp.getVersionName(app));
        form.put("chnl", String.valueOf(UserApp.getAppChannelStatic()));
        form.put("deviceId", UserApp.getDeviceId(false));
        form.put("dbtId", app.getUmengAppKey());
        final String url = System.getProperty("dbt.statistics.server", "http://portal.example") + "/OpsServ/uploadDownAndOpen.do";
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                UserApp.LogD(TAG, "upload open record " + form);
                VolleySingleton.getInstance(app).addToRequestQueue(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UserApp.LogD(TAG, "open record uploaded: " + response);
                    }
                }, null) {
                    @Override
                    protected Map<String, String> getParams() {
                        return form;
                    }
                });
            }
        }, UPLOAD_DELAY_MS);
    }
}
