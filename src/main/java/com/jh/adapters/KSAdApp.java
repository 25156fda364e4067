/*
 * Process-wide singleton that starts the video SDK from the ad-zone configs and tracks request
 * failures that can block later requests. initApp scans zones and their platform configs in order.
 * It calls KsAdSDK.init once, using the appid from the first config whose platId equals
 * KSVideoAdapter.ADPLAT_ID, and then stops. Adapters pass each error code to setFailCount and ask
 * isFailRequest before requesting. That check refuses after two errors with code 40004. Below
 * Android Q, it also refuses when UserApp.getIMEI() returns an empty value, a value of the wrong
 * length, or one that starts with "000".
 */
package com.jh.adapters;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.weltaria.common.UserApp;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KSAdApp extends DAUAdsApp {

    private static String TAG = "KSAdApp";

    static KSAdApp instance;


    /**
     * Counts only errors with code 40004; nothing shown resets it, so once it passes 1 every later
     * request is refused for the life of the instance.
     */
    private int mNoSpaceFailCount = 0;//空间不足失败次数
    private int mFailCount = 0;//失败次数

    /**
     * Lazily creates the single instance; the second check inside the class lock stops two racing
     * threads from each building one.
     */
    public static KSAdApp getInstance() { // 单例模式
        if (instance == null) {
            synchronized (KSAdApp.class) {
                if (instance == null) {
                    instance = new KSAdApp();
                }
            }
        }
        return instance;
    }


    @Override
    public void initApp(Application application) {
        // A null map means there are no zone configs, so no SDK is started.
        Map<String, DAUAdzBaseConfig> adzConfigs =  DAUAdzManager.getInstance().adzConfigs;
        if (adzConfigs == null) {
            return;
        }
        DAULogger.LogDByDebug(TAG + " initApp adzConfig" + adzConfigs);

        Iterator<Map.Entry<String, DAUAdzBaseConfig>> entries = adzConfigs.entrySet().iterator();
        while (entries.hasNext()) {

            Map.Entry<String, DAUAdzBaseConfig> entry = entries.next();
            String key = entry.getKey();
            DAUAdzBaseConfig adzConfig = entry.getValue();

            if (adzConfig == null) { // 错误信息
                continue;
            }
            DAULogger.LogDByDebug(TAG + " initApp adzConfig.adzCode : " + adzConfig.adzCode);

            List<DAUAdPlatDistribConfig> adPlatDistribConfigs = adzConfig.adPlatDistribConfigs;
            if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() < 1) {
                continue;
            }
            // Set once the SDK is started, so the outer loop also stops and init runs at most once
            // per call.
            boolean isSuccess = false;
            // 初始化对应的广告平台的sdk
            for (int i = 0; i < adPlatDistribConfigs.size(); i++) {

                DAUAdPlatDistribConfig adDistribConfig = adPlatDistribConfigs.get(i);
                DAULogger.LogDByDebug(TAG + " initApp config.platId : " + adDistribConfig.platId);

                if (adDistribConfig.platId == KSVideoAdapter.ADPLAT_ID) { // 快手广告

                    String data = adDistribConfig.adIdVals;
                    // The appid is the first comma field; a value with no comma uses the whole
                    // string.
                    final String[] strings = data.split(",");

                    String appid = strings[0];
                    DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);
                    KsAdSDK.init(application, new SdkConfig.Builder()
                            .appId(appid)
                            .showNotification(true)
                            .build());

                    isSuccess = true;
                    break;
                }
            }

            if (isSuccess) {
                break;
            }
        }
    }

    public void setFailCount(int code) {
        mFailCount++;
        DAULogger.LogDByDebug(TAG + " setFailCount code : " + code);
        if (code == 40004) {
            mNoSpaceFailCount++;
        }
    }

    public boolean isFailRequest() {
        // Greater than 1 means a second 40004 error already blocks requests, whatever the device.
        if (mNoSpaceFailCount > 1) {
            return true;
        }

        // From Android Q onward, the IMEI check is skipped and only the 40004 count can block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DAULogger.LogDByDebug(TAG + " NotForbidImei true ");
            return false;
        } else {
            if (getImeiFail()) {
                return true;
            }
            return false;
        }
    }

    public boolean getImeiFail() {
        String imei = UserApp.getIMEI();
        DAULogger.LogDByDebug(TAG + " imei : " + imei);
        if (TextUtils.isEmpty(imei)) {
            DAULogger.LogDByDebug(TAG + "imei 为空 ");
            return true;
        }
        //长度不符合条件true
        int length = imei.length();
        // Lengths 14 to 17 inclusive go on to the prefix check; for example, 15 characters pass
        // and 13 return true. A value starting with "000" also returns true.
        if (14 <= length && length <= 17) {

        } else {
            DAULogger.LogDByDebug(TAG + "imei 长度错误 ");
            return true;
        }
        //前缀为000的true
        if (imei.startsWith("000")) {
            DAULogger.LogDByDebug(TAG + "imei 全0 ");
            return true;
        }
        return false;
    }

}
