package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.tallara.adtalos.Listener;
import com.tallara.adtalos.Size;
import com.tallara.adtalos.View;

public class AdtaloBannerAdapter extends DAUBannerAdapter {
    private static final int ADPLAT_ID = 683;
    private static String TAG = ADPLAT_ID + "------Adtalo Banner ";
    private String pid;
    private View bannerAd;

    private boolean mIsLoad = false;

    public AdtaloBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig dauBannerConfig, DAUAdPlatDistribConfig dauAdPlatDistribConfig, DAUBannerCoreListener dauBannerCoreListener) {
        super(viewGroup, context, dauBannerConfig, dauAdPlatDistribConfig, dauBannerCoreListener);
    }

    private Listener adListener = new Listener() {
        public void onImpressionFinished() {
            log("onAdImpressionFinished");
            notifyShowAd();
        }

        public void onLoaded() {
            if (!mIsLoad) {
                log("onAdLoaded");
                notifyRequestAdSuccess();
                mIsLoad = true;
            } else {
                log("重复 onAdLoaded");
            }
        }

        public void onFailedToLoad(Exception e) {
            log("onAdFailedToLoad:" + e.getLocalizedMessage());
            notifyRequestAdFail(e.getLocalizedMessage());
            if (rootView != null) {
                rootView.removeView(bannerAd);
            }
        }

        public void onOpened() {
            log("onOpened");
        }

        public void onImpressionFailed() {
            log("onImpressionFailed");
        }

        public void onImpressionReceivedError(int errorCode, String message) {
            log("onAdImpressionReceivedError:" + message + " errorCode:" + errorCode);
            notifyCloseAd();
        }

        public void onClicked() {
            log("onAdClicked");
            notifyClickAd();
        }

        public void onLeftApplication() {
            log("onAdLeftApplication");
            notifyCloseAd();
        }

        public void onClosed() {
            closeBannerTime = System.currentTimeMillis();
            log("onAdClosed:" + closeBannerTime);
            notifyCloseAd();
        }

        public void onRendered() {
            log("onRendered");
        }
    };
    private long closeBannerTime;


    @Override
    public boolean startRequestAd() {

        log("startRequestAd");
        mIsLoad = false;
        String adIdVals = adPlatConfig.adIdVals;
        pid = adIdVals.split(",", -1)[1];
        log("pid : " + pid);
        if (!TextUtils.isEmpty(pid)) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                if (Build.VERSION.SDK_INT < 21) {
                    log("新义广告对API21(Android5.1.1)以下的手机没有很好的适配，暂时屏蔽");
                    return false;
                }

                int closeTime = Double.valueOf(((DAUBannerConfig) adzConfig).banCloseTime).intValue();
                if (closeTime < 15) {
                    closeTime = 60;
                }

                log("closeTime : " + (System.currentTimeMillis() - closeBannerTime));
                if (System.currentTimeMillis() - closeBannerTime <= closeTime * 1000.0) {
                    return false;
                }

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("广告开始加载");
                        bannerAd = new View(ctx);
                        bannerAd.setListener(adListener);
                        bannerAd.setSize(Size.BANNER);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(ctx, 50));
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                        if (null != rootView && null != bannerAd) {
                            rootView.addView(bannerAd, lp);
                            bannerAd.load(pid);
                        } else {
                            notifyRequestAdFail("rootview或者bannerview为空");
                        }

                    }
                });
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onResume() {
        if (null != bannerAd) {
            bannerAd.resume();
        }

    }

    @Override
    public void onPause() {
        if (null != bannerAd) {
            bannerAd.pause();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if(null != adListener){
            adListener = null;
        }
        if (null != rootView) {
            rootView.removeView(bannerAd);
        }
        if (null != bannerAd) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != bannerAd) {
                        bannerAd.destroy();
                    }
                }
            });
            bannerAd.setListener(null);
            bannerAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    private void log(String str) {
        DAULogger.LogDByDebug(TAG + str + " " + this);
    }
}
