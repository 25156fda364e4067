package com.weltaria.common.utils;

import android.content.Context;

/**
 * Google广告id, 由Google Play服务提供; 本机没有, 与没有Play服务的设备一样为空
 */
public class AdvertisingId {
    private static AdvertisingId instance;

    private String mGaid = "";

    public static synchronized AdvertisingId getIntance(Context ctx) {
        if (instance == null) {
            instance = new AdvertisingId();
        }
        return instance;
    }

    public String getGAID() {
        return mGaid;
    }
}
