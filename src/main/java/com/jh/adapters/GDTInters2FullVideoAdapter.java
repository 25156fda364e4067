/*
 * Wraps a com.qq.e unified interstitial ad in its full-screen video form as a video interstitial
 * adapter. startRequestAd checks the "appid,adId" config, creates the UnifiedInterstitialAD once,
 * and applies muted autoplay options before calling loadFullScreenAD. Listener callbacks report
 * request success or failure with the elapsed time, and set the flag that isLoaded returns.
 * startShowAd shows the ad full screen on the UI thread. onFinishClearCache destroys the instance
 * so the next request recreates it and applies the options again.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTInters2FullVideoAdapter extends DAUVideoIntersAdapter {
    public final static int ADPLAT_ID = 704;// 广点通Inters2全屏视屏
    private UnifiedInterstitialAD iad;
    private boolean isloaded = false;
    private static String TAG = ADPLAT_ID + "------GDT Inters2 Full Video";
    /**
     * Request start time in milliseconds, used to log how long the load took.
     */
    private long time;

    public GDTInters2FullVideoAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener listener) {
        super(context, adzConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();
        // The config must hold at least two comma-separated values; otherwise the request fails.
        if (adIdVals.length < 2) {
            return false;
        }
        String appid = adIdVals[0];
        String adId_str = adIdVals[1];
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(adId_str)) {

            if (ctx != null && !((Activity) ctx).isFinishing()) {
                if (iad == null) {
                    iad = new UnifiedInterstitialAD((Activity) ctx, adId_str, mUnifiedInterstitialADListener);
                    // Options are applied only when the instance is created, because a reused
                    // instance keeps the options already set on it.
                    setVideoOption();
                }
                // This is the full-screen load, not loadAD; it is paired with showFullScreenAD in
                // startShowAd.
                iad.loadFullScreenAD();
                return true;
            }
        }
        return false;
    }

    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        // The option built by this chain, with muted autoplay and policy 1, is the one passed to
        // the ad.
        VideoOption option = builder.setAutoPlayMuted(true).setAutoPlayPolicy(1).build();
        iad.setVideoOption(option);
        iad.setVideoPlayPolicy(1);
    }

    @Override
    public void startShowAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    if (iad != null) {
                        // The full-screen show needs the hosting Activity, so it is posted to that
                        // activity's UI thread.
                        iad.showFullScreenAD((Activity) ctx);
                    }
                }
            });
        }
    }

    @Override
    public void onShowDelay() {
        log(" onShowDelay");
        if (iad != null) {
            // The ad is closed before the base class's delay handling runs.
            iad.close();
        }
        super.onShowDelay();
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        try {
            if (null != iad) {
                iad.destroy();
                // Clearing the field makes the next request build a new instance and apply the
                // video options to it.
                iad = null;
            }
        } catch (Exception e) {
            log(" e : " + e.getMessage());
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    UnifiedInterstitialADListener mUnifiedInterstitialADListener = new UnifiedInterstitialADListener() {
        public void onVideoCached() {
            // after onVideoCached is called, video ad can be showed at any time
            log(" onVideoCached");
        }

        @Override
        public void onNoAD(AdError error) {
            // Results arriving after the timeout, or while the activity is finishing, are ignored
            // and reported to nobody.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String reason ="code: " + error.getErrorCode() + "  msg: " + error.getErrorMsg();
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
            // isLoaded becomes true only after the guarded success callback.
            isloaded = true;
        }

        @Override
        public void onADOpened() {
            log(" onADOpened");
            // The show is reported when the ad opens, not on exposure, which only logs.
            notifyShowAd();
        }

        @Override
        public void onADLeftApplication() {
            log(" onADLeftApplication");
        }

        @Override
        public void onADExposure() {
            log(" display");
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
        TAG = adPlatConfig.platId + "------GDT Inters2 Full Video";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
