/*
 * Holds process-wide SDK state: the application context, a one-time init flag and the OAID string.
 * init must run before anything that reads appContext. It stores the first non-null context,
 * installs CrashHandler as the default uncaught-exception handler and starts the download,
 * location, battery and sensor helpers. getMissingPermissions checks the fixed permission list
 * against the current process, and requestPermissions asks for whatever is missing.
 */
package com.tallara.adtalos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK 环境管理器, 用于初始化和配置 SDK
 */

public final class SDK {
    public static final String VERSION = "2.2.3";

    static final String apiBaseUrl = AdLoader.decode("aHR0cHM6Ly9hcGkubW9icnRiLmNvbQ==");

    /**
     * Checked in this order, so missing permissions are reported and requested in the same order.
     */
    private static final String[] requiredPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };

    private static Context appContext;
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Empty until setOAID is called; setOAID stores whatever it is given, including null.
     */
    private static String oaid = "";

    static Context getAppContext() {
        return appContext;
    }

    static String getOaid() {
        return oaid;
    }

    static ArrayList<String> getMissingPermissions() {
        ArrayList<String> permissions = new ArrayList<>();

        for (int i = 0; i < requiredPermissions.length; i++) {
            // Checks against this process's own pid and uid; appContext is used directly, so init
            // must have run first.
            if (appContext.checkPermission(requiredPermissions[i], Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(requiredPermissions[i]);
            }
        }

        return permissions;
    }

    /**
     * 初始化 SDK 环境
     *
     * @param context 传入 appContext 即可
     */
    public static void init(Context context) {
        // A null context returns before the flag is set, so a later call with a real context can
        // still initialize.
        if (null == context) {
            return;
        }

        // Only the first call with a context gets past compareAndSet; repeated or concurrent calls
        // return, and the first context is kept.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        appContext = context;

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        DownloadHandler.registerReceivers();
        LocationInfo.init();
        BatteryInfo.register();
        SensorInfo.init();

        RemoteLogger.verbose("InitProvider", "init");
    }

    /**
     * 请求 SDK 需要的权限
     *
     * @param activity 用于发起权限请求
     */
    public static void requestPermissions(Activity activity) {
        // Runtime permission requests exist only from API 23; on older devices nothing happens.
        // The request code 1 comes back in the activity's onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = getMissingPermissions();

            if (permissions.size() > 0) {
                String[] requested = new String[permissions.size()];

                permissions.toArray(requested);

                activity.requestPermissions(requested, 1);
            }
        }
    }

    /**
     * 设置 OAID
     */
    public static void setOAID(String oaid) {
        SDK.oaid = oaid;
    }
}
