package com.weltaria.common.utils;

import android.content.Context;

/**
 * The Google advertising id. Google Play services hands it in; it is not on this host, so the id
 * stays empty, as on a device without Play services.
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
