package com.weltaria.common.newstatistic;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** 每个事件带上的设备信息 */
public class SystemInformation {
    private static SystemInformation instance;
    private final Map<String, Object> deviceInfo = new HashMap<>();

    private SystemInformation() {
        deviceInfo.put("_mfr", Build.MANUFACTURER);
        deviceInfo.put("_brand", Build.BRAND);
    }

    public static synchronized SystemInformation getInstance(Context context) {
        if (instance == null) {
            instance = new SystemInformation();
        }
        return instance;
    }

    public Map<String, Object> getDeviceInfo() {
        return deviceInfo;
    }
}
