// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADExposure();

    void onADOpened();

    void onADLeftApplication();

    void onADClosed();

    void onADClicked();
}
