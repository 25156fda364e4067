// Stand-in for the TT / Pangle ad SDK (com.bytedance.sdk.openadsdk): plain blank ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        StubAd.log("init appId=" + config.appId + " appName=" + config.appName);
    }

    /** Works with or without init, as the adapters need. */
    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
