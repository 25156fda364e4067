package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.tallara.adtalos.Controller;
import com.tallara.adtalos.Listener;

public class AdtaloIntertitialAdapter extends DAUInterstitialAdapter {
    private static final int ADPLAT_ID = 683;
    private static String TAG = ADPLAT_ID + "------Adtalo Intertitial ";
    private String pid;
    private Controller interstitialAd;
    private boolean loaded = false;

    @Override
    public boolean startRequestAd() {
        log("startRequestAd");
        String adIdVals = adPlatConfig.adIdVals;
        pid = adIdVals.split(",", -1)[1];
        log("pid : " + pid);
        loaded = false;
        if (!TextUtils.isEmpty(pid)) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {

                if (Build.VERSION.SDK_INT < 21) {
                    log("新义广告对API21(Android5.1.1)以下的手机没有很好的适配，暂时屏蔽");
                    return false;
                }

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("广告开始加载");
                        // 0 selects the interstitial ad type
                        interstitialAd = new Controller(pid, 0);
                        interstitialAd.setListener(adListener);

                        if (interstitialAd.isLoaded()) {
                            log("广告已经加载");
                            notifyRequestAdSuccess();
                        } else {
                            interstitialAd.load();
                        }
                    }
                });

                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded:" + interstitialAd.isLoaded());
        return interstitialAd.isLoaded();
    }

    public AdtaloIntertitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adPlatListener) {
        super(ctx, adzConfig, adPlatConfig, adPlatListener);
    }

    private Listener adListener = new Listener() {
        public void onImpressionFinished() {
            log("onAdImpressionFinished");
        }

        public void onLoaded() {
            log("onAdLoaded");
            loaded = true;
            notifyRequestAdSuccess();
        }

        public void onFailedToLoad(Exception e) {
            log("onAdFailedToLoad:" + e.getLocalizedMessage());
            loaded = false;
            notifyRequestAdFail(e.getLocalizedMessage());
        }

        public void onOpened() {
            notifyShowAd();
            log("onOpened");
        }

        public void onImpressionFailed() {
            log("onImpressionFailed");
        }

        public void onImpressionReceivedError(int errorCode, String message) {
            log("onAdImpressionReceivedError:" + message + " errorCode:" + errorCode);
        }

        public void onClicked() {
            log("onAdClicked");
            notifyClickAd();
        }

        public void onLeftApplication() {
            log("onLeftApplication");
        }

        public void onClosed() {
            log("onAdClosed");
            notifyCloseAd();
        }

        public void onRendered() {
            log("onRendered");
        }
    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
        if(null != adListener){
            adListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String str) {
        DAULogger.LogDByDebug(TAG + str);
    }
}
