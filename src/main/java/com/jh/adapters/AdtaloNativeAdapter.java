package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.tallara.adtalos.Listener;
import com.tallara.adtalos.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdtaloNativeAdapter extends DAUNativeAdapter {
    private static final int ADPLAT_ID = 683;
    private static String TAG = ADPLAT_ID + "------Adtalo Native ";
    private String pid;
    private com.tallara.adtalos.View nativeAdView;

    public AdtaloNativeAdapter(Context context, DAUNativeConfig dauNativeConfig, DAUAdPlatDistribConfig dauAdPlatDistribConfig, DAUNativeCoreListener dauNativeCoreListener) {
        super(context, dauNativeConfig, dauAdPlatDistribConfig, dauNativeCoreListener);
    }

    @Override
    public boolean startRequestAd(int adNum) {
        log("startRequestAd");
        String adIdVals = adPlatConfig.adIdVals;
        pid = adIdVals.split(",", -1)[1];
        log("pid : " + pid);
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
                        nativeAdView = new com.tallara.adtalos.View(ctx);

                        nativeAdView.setListener(adListener);
                        nativeAdView.setSize(Size.NATIVE_16TO9);
                        if (nativeAdView.isLoaded()) {
                            log("广告已经加载");
                            notifyRequestAdSuccess();
                        } else {
                            nativeAdView.load(pid, false);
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
    private Listener adListener = new Listener() {
        public void onImpressionFinished() {
            log("onAdImpressionFinished");
            notifyShowAd();
        }

        public void onLoaded() {
            log("onAdLoaded");
            DAUNativeAdsInfo.DAUNativeAdsInfoListener dauNativeAdsInfoListener = new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

                public void onShowNativeAd(View view) {
                    log(" onShowNativeAd : " + nativeAdView.isLoaded());
                    if (nativeAdView.isLoaded()) {
                        nativeAdView.show();
                    }
                }

                public void onClickNativeAd(View view) {
                    log(" onClickNativeAd : ");
                }

                public void onRemoveNativeAd(View view) {
                    log(" onRemoveNativeAd : ");
                }
            };

            DAUNativeAdsInfo dauNativeAdsInfo = new DAUNativeAdsInfo(dauNativeAdsInfoListener);
            HashMap<String, Object> contents = new HashMap<String, Object>();
            contents.put("ration_name", "Adtalo");
            contents.put("company", "AdtaloAd");
            contents.put("parent_view", nativeAdView);
            contents.put("type", FeedAdsType.DATA_VIEW);
            dauNativeAdsInfo.setContent(contents);

            List<DAUNativeAdsInfo> dauNativeAdsInfoList = new ArrayList<DAUNativeAdsInfo>();
            dauNativeAdsInfoList.add(dauNativeAdsInfo);
            notifyRequestAdSuccess(dauNativeAdsInfoList);
        }

        public void onFailedToLoad(Exception e) {
            log("onAdFailedToLoad:" + e.getLocalizedMessage());
            notifyRequestAdFail(e.getLocalizedMessage());
        }

        public void onOpened() {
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
            log("onAdLeftApplication");
        }

        public void onClosed() {
            log("onAdClosed");
        }

        public void onRendered() {
            log("onRendered");
        }
    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (nativeAdView != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nativeAdView != null) {
                        nativeAdView.destroy();
                    }
                }
            });

            nativeAdView.setListener(null);
            nativeAdView = null;
        }

        if (null != adListener) {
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
