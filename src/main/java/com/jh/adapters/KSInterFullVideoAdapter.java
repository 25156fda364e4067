/*
 * Wraps a full-screen video SDK ad in the interstitial adapter contract. startRequestAd validates
 * "appid,pid", refuses when KSAdApp.isFailRequest() says to, and builds an AdScene from the
 * numeric pid once. It then asks the SDK ad manager to load, on the calling thread. On load, the
 * listener keeps the first ad, attaches an interaction listener that maps play start, clicks,
 * dismissal and play errors to notify calls, and then reports success. Load errors are reported as
 * failures and passed to KSAdApp.setFailCount, which feeds the block checked on the next request.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

public class KSInterFullVideoAdapter extends DAUVideoIntersAdapter {

    /**
     * log() rewrites this with the configured platId before each use.
     */
    private static String TAG = KSInterFullVideoAdapter.ADPLAT_ID + "------KS InterFullVideo "; // 输出日志固定头

    public KSInterFullVideoAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    /**
     * Holds the most recently loaded ad; it is null between a new request and its load callback.
     */
    private KsFullScreenVideoAd mFullScreenVideoAd;
    private long mTime;
    /**
     * Built on the first request and reused, so a later change of pid in the config does not reach
     * the scene.
     */
    private AdScene scene;

    public static final int ADPLAT_ID = 711; // 广告平台id

    @Override
    public boolean startRequestAd() { // 开始请求广告
        log("广告开始");

        String data = adPlatConfig.adIdVals;
        final String[] strings = data.split(",");
        // Uses the same "appid,pid" layout as the other adapters; "123," splits to one element and
        // fails.
        if (strings.length < 2) {
            return false; // 失败
        }

        String appid = strings[0];
        String pid = strings[1];

        log("appid : " + appid);
        log("pid : " + pid);


        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false; // 失败
        }


        // Shared across the process: two 40004 errors, or a bad IMEI below Android Q, refuse the
        // request before any SDK call.
        boolean failRequest = KSAdApp.getInstance().isFailRequest();
        if (failRequest) {
            log("isFailRequest 限制不请求");
            return false; // 失败
        }

        this.mTime = System.currentTimeMillis();

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Dropping the previous ad makes isLoaded false until the new load succeeds.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd = null;
        }

        if (scene == null) {
            // pid must be a decimal long; a non-numeric pid makes parseLong throw here.
            scene = new AdScene(Long.parseLong(pid));
        }
        // When the SDK gives no ad manager, the request fails here instead of dereferencing null.
        if (KsAdSDK.getAdManager() == null) {
            return false;
        }
        KsAdSDK.getAdManager().loadFullScreenVideoAd(scene, fullScreenVideoAdListener);
        return true;
    }

    @Override
    public void startShowAd() { // 展示广告

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isAdEnable decides readiness here and in isLoaded. The show call passes null as
                // its second argument.
                if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
                    mFullScreenVideoAd.showFullScreenVideoAd((Activity) ctx, null);
                } else {
                    // When no ad is ready, the request is only logged; no show or close is
                    // reported.
                    log("暂无可用全屏视频广告，请等待缓存加载或者重新刷新");
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() { // 清理资源

        // Clearing the ad makes isLoaded false.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd = null;
        }
        if (fullScreenVideoAdListener != null) {
            fullScreenVideoAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout hands control to the base class through finish().
        finish();
    } // 请求超时

    IAdRequestManager.FullScreenVideoAdListener fullScreenVideoAdListener = new IAdRequestManager.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            final String reason = "paramCode : " + code + " paramString : "
                    + msg;
            log(" 全屏视频插屏广告请求失败 msg : " + reason);
            notifyRequestAdFail(reason);
            // Counted after the failure is reported, so a 40004 here can block the next request.
            KSAdApp.getInstance().setFailCount(code);
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null or empty list reports neither success nor failure.
            if (list != null && list.size() > 0) {
                // Only the first ad of the list is kept; any others are ignored.
                mFullScreenVideoAd = list.get(0);
                log(" onFullScreenVideoAdLoad 请求成功  : " + (System.currentTimeMillis() - mTime));

                mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onVideoPlayError(int what, int extra) {
                        log("全屏视频广告播放出错");
                        // A play error is reported as a close, so the caller sees the interstitial
                        // end.
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        log("onVideoPlayEnd");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        log("onVideoPlayStart");
                        // The show is reported when playback starts, not when the show call is
                        // made.
                        notifyShowAd();
                    }

                    @Override
                    public void onPageDismiss() {
                        log(" onADClosed");
                        notifyCloseAd();
                    }

                    @Override
                    public void onSkippedVideo() {
                        log("onSkippedVideo");
                    }

                    @Override
                    public void onAdClicked() {
                        log(" onADClicked");
                        notifyClickAd();
                    }
                });

                // Success is reported only after the interaction listener is attached, so a show
                // that follows has its callbacks in place.
                notifyRequestAdSuccess();
            }
        }
    };

    private void log(final String msg) {
        TAG = adPlatConfig.platId + "------KS InterFullVideo ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
