package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The maker's Application base: the running instance, logging, SharedPreferences helpers,
 * the shared thread pool and the activities kept by the lifecycle callbacks.
 */
public class UserApp extends Application {
    private static final String TAG = "DBT-UserApp";
    private static final String SP_NAME = "dbt_user_app";

    private static UserApp mInstance;

    private ExecutorService mThreadPool;
    private Activity mMainAct;
    private Activity mTopAct;
    private boolean mRestored = true;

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

    /** True while no start screen has initialised ads in this process. */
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
}
