package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 框架的Application基类: 当前实例、日志、SharedPreferences、线程池, 以及生命周期里记下的Activity
 */
public class UserApp extends Application {
    private static final String TAG = "DBT-UserApp";
    private static final String SP_NAME = "dbt_user_app";

    private static UserApp mInstance;

    private ExecutorService mThreadPool;
    private Activity mMainAct;
    private Activity mTopAct;
    private boolean mRestored = true;
    private int mStartedActs;
    private static final AtomicLong uuidSeq = new AtomicLong(System.currentTimeMillis());

    public static UserApp curApp() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mThreadPool = Executors.newFixedThreadPool(4);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                mTopAct = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (mStartedActs++ == 0) {
                    DBTOnlineTimeAgent.instance().onResume();
                    StatisticHelper.onAppEnterForeground(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTopAct = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--mStartedActs == 0) {
                    DBTOnlineTimeAgent.instance().onPause();
                    StatisticHelper.onAppEnterBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mTopAct == activity) {
                    mTopAct = null;
                }
                if (mMainAct == activity) {
                    mMainAct = null;
                }
            }
        });
    }

    // 本进程还没有启动页初始化广告时为true
    public boolean isRestored() {
        return mRestored;
    }

    public void setRestored(boolean restored) {
        mRestored = restored;
    }

    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    public Activity getMainAct() {
        return mMainAct;
    }

    public void setMainAct(Activity act) {
        mMainAct = act;
    }

    public static Activity getTopAct() {
        return mInstance == null ? null : mInstance.mTopAct;
    }

    public static boolean isDebugVersion() {
        return mInstance != null && (mInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isShowLog() {
        return isDebugVersion();
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (isShowLog()) {
            Log.d(tag, msg);
        }
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    private static SharedPreferences getSP(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePrefParamValue(Context ctx, String key, String def) {
        return getSP(ctx).getString(key, def);
    }

    public static void setSharePrefParamValue(Context ctx, String key, String value) {
        if (value == null) {
            getSP(ctx).edit().remove(key).apply();
        } else {
            getSP(ctx).edit().putString(key, value).apply();
        }
    }

    public String getSharePrefParamValue(String key, String def) {
        return getSharePrefParamValue(this, key, def);
    }

    public void setSharePrefParamValue(String key, String value) {
        setSharePrefParamValue(this, key, value);
    }

    public int getSharePrefParamIntValue(String key, int def) {
        return getSP(this).getInt(key, def);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        getSP(this).edit().putInt(key, value).apply();
    }

    public boolean getSharePrefParamBooleanValue(String key, boolean def) {
        return getSP(this).getBoolean(key, def);
    }

    public void setSharePrefParamBooleanValue(String key, boolean value) {
        getSP(this).edit().putBoolean(key, value).apply();
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    private String getMetaString(String key) {
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    // 应用的id (meta-data UMENG_APPKEY)
    public String getUmengAppKey() {
        return getMetaString("UMENG_APPKEY");
    }

    // 原始渠道 (meta-data UMENG_CHANNEL)
    public String getUmengChannel() {
        return getMetaString("UMENG_CHANNEL");
    }

    public static String getAppChannelStatic() {
        return mInstance == null ? null : mInstance.getUmengChannel();
    }

    // AB测试渠道: 0 A组, 1 B组, 其他为默认配置 (meta-data AD_CHANNEL_ID)
    public int getAdChannelId() {
        String id = getMetaString("AD_CHANNEL_ID");
        return TextUtils.isEmpty(id) ? -1 : Integer.parseInt(id);
    }

    // 1为送审包 (meta-data DESIGN_MODE)
    public static int getDesignMode(Context ctx) {
        String mode = mInstance == null ? null : mInstance.getMetaString("DESIGN_MODE");
        return TextUtils.isEmpty(mode) ? 0 : Integer.parseInt(mode);
    }

    public static String getAppPkgName(Context ctx) {
        return (ctx == null ? mInstance : ctx).getPackageName();
    }

    public static String getVersionName(Context ctx) {
        try {
            Context context = ctx == null ? mInstance : ctx;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static long getFirstInstallTime() {
        try {
            return mInstance.getPackageManager().getPackageInfo(mInstance.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getDeviceId(boolean refresh) {
        String id = getAndroidId();
        if (TextUtils.isEmpty(id)) {
            id = getSharePrefParamValue(mInstance, "dbt_device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                setSharePrefParamValue(mInstance, "dbt_device_id", id);
            }
        }
        return id;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(mInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMEI() {
        try {
            String imei = ((TelephonyManager) mInstance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            String imsi = ((TelephonyManager) mInstance.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCpuId() {
        return Build.SERIAL;
    }

    public static String getLocalMacAddress(Context ctx) {
        try {
            String mac = ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static boolean isRootSystem() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    // 没有启动页, 无需记录
    public static void setAllowShowInter(boolean allow) {
    }

    // 本次运行内唯一; 纯数字, 可直接放进js调用
    public static String getUUID() {
        return String.valueOf(uuidSeq.incrementAndGet());
    }

    // 启动页等待的启动任务; 没有启动页, 无需等待
    public void registerLauncherTask(String name, boolean wait) {
    }

    public void notifyComplateLauncherTask(String name, boolean wait) {
    }

    // AppsFlyerCommon收到归因数据时保存的AF信息
    public String getAppsflyerId() {
        return getSharePrefParamValue("APPSFLY_ID", "");
    }

    public String getAppsflyerMedia() {
        return getSharePrefParamValue("AF_MEDIA_SOURCE", "");
    }

    public String getAppsflyerCamp() {
        return getSharePrefParamValue("AF_CAMPAIGN", "");
    }

    public String getAppsflyerSetid() {
        return getSharePrefParamValue("AF_SITE_ID", "");
    }
}
