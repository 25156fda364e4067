// Sigmob SDK (missing part, written from the sigmob request files' calls): the app's and device's facts sent with each request.
package com.sigmob.sdk.base.common.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

public class ClientMetadata {
    private static final ClientMetadata instance = new ClientMetadata();
    private Context context;
    private String appId;
    private String uid;

    public static ClientMetadata getInstance() {
        return instance;
    }

    /** Called by WindAds at start. */
    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public Locale getLocale() {
        return context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
    }

    public String getAndroidId() {
        return context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
    }

    /** Not readable by apps since Android 10. */
    public String getImei() {
        return null;
    }

    /** Needs Google Play services, which this build has not. */
    public String getAdvertisingId() {
        return null;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** 0: the user has not been asked. */
    public static String getGdprConsentStatus() {
        return "0";
    }
}
