/*
 * Wraps a com.qq.e unified interstitial ad as an interstitial adapter. startRequestAd checks the
 * "appid,adId" config, creates the UnifiedInterstitialAD once and reuses it, then starts a load.
 * Listener callbacks report success or failure along with the milliseconds elapsed since the
 * request, and set the flag that isLoaded returns. startShowAd shows the ad on the UI thread.
 * onShowDelay closes the ad before the base handling runs, and onFinishClearCache destroys it so
 * that the next request builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTInters2Adapter extends DAUInterstitialAdapter {
    // 广点通
    public final static int ADPLAT_ID = 679;// 广点通Inters2
    /**
     * Created on the first valid request and reused by later requests until onFinishClearCache
     * destroys it.
     */
    private UnifiedInterstitialAD iad;// 插屏
    private boolean isloaded = false;

    private static String TAG = ADPLAT_ID + "------GDT Inters2 ";
    /**
     * Request start time in milliseconds; the listener logs the difference between it and the
     * callback time.
     */
    private long time;

    /**
     * 构造方法
     */
    public GDTInters2Adapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener listener) {
        super(context, adzConfig, platConfig, listener);
    }

    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {

        log("广告开始");
        isloaded = false;
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        // The time is recorded before validation, so it marks the start of every call, including
        // calls that return false.
        time = System.currentTimeMillis();
        // "123," splits into one element because trailing empty parts are dropped, so the request
        // fails here.
        if (adIdVals.length < 2) {
            return false;
        }
        String appid = adIdVals[0];
        String adId_str = adIdVals[1];
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(adId_str)) {

            if (ctx != null && !((Activity) ctx).isFinishing()) {
                // The listener is bound once, when the instance is created; later requests only
                // call loadAD again on it.
                if (iad == null) {
                    iad = new UnifiedInterstitialAD((Activity) ctx, adId_str, mUnifiedInterstitialADListener);
                }
                iad.loadAD();
                return true;
            }
        }
        return false;
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        if(ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    if (iad != null) {
                        iad.show();
                    }
                }
            });
        }
    }

    /**
     * 显示倒计时结束后的回调，关闭插屏后调用super方法
     */
    @Override
    public void onShowDelay() {
        log(" onShowDelay");
        if(iad != null) {
            // The ad is closed before super.onShowDelay so the base class's delay handling runs
            // after the ad is gone.
            iad.close();
        }
        super.onShowDelay();
    }

    /**
     * 返回当前缓存是否加载成功
     */
    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    /**
     * 缓存结束广告资源清理
     */
    @Override
    public void onFinishClearCache() {
        isloaded = false;
        try {
            if (iad != null) {
                iad.destroy();
                // Clearing the field makes the next startRequestAd create a new instance rather
                // than reuse the destroyed one.
                iad = null;
            }
        } catch (Exception e) {
            log(" e : " + e.getMessage());
        }
    }

    /**
     * 请求超时，finish插屏
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    UnifiedInterstitialADListener mUnifiedInterstitialADListener = new UnifiedInterstitialADListener() {
        @Override
        public void onNoAD(AdError error) {
            // A late callback after the timeout, or one arriving while the activity is finishing,
            // is ignored and reports nothing.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String reason="code: " + error.getErrorCode() + "  msg: " + error.getErrorMsg();
            DAULogger.LogDByDebug(reason);
            log(" 请求失败 耗时 " + (System.currentTimeMillis() - time));
            notifyRequestAdFail(reason);
        }

        @Override
        public void onADReceive() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功 耗时 " + (System.currentTimeMillis() - time));
            notifyRequestAdSuccess();
            // isLoaded only returns true after the success callback has passed the timeout and
            // activity checks.
            isloaded = true;
        }

        @Override
        public void onVideoCached() {
            log(" onVideoCached");
        }

        @Override
        public void onADOpened() {
            log(" onADOpened");
        }

        @Override
        public void onADLeftApplication() {
            log(" onADLeftApplication");
        }

        @Override
        public void onADExposure() {
            log(" display");
            // The show is reported on exposure; the full-screen video adapter reports it on
            // onADOpened instead.
            notifyShowAd();
        }

        @Override
        public void onADClosed() {
            log(" onADClosed");
            notifyCloseAd();
        }

        @Override
        public void onADClicked() {
            log(" onADClicked");
            notifyClickAd();
        }

    };

    private void log(String msg) {
        // The tag uses the configured platId rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Inters2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
