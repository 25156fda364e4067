/*
 * Rewarded-video adapter that plugs the WindAds SDK into the DAUVideoAdapter flow. It parses the
 * app id, app key and placement id from adPlatConfig.adIdVals, then loads through the shared video
 * ad held by SigmobAdSdkManager. It turns the SDK callbacks that manager dispatches into the base
 * class's notify calls. On the first request it registers its own listener with the manager under
 * the placement id. startRequestAd must run before startShowAd or isLoaded, since both read
 * rewardAdRequest, which only the first request's UI-thread task creates.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigmobVideoAdapter  extends DAUVideoAdapter{

    /**
     * Used only for the initial TAG; startRequestAd replaces the prefix with adPlatConfig.platId.
     */
    public static final int ADPLAT_ID = 692;
    private String TAG = ADPLAT_ID+"------Sigmob Video ";
    /**
     * Wall-clock time in milliseconds when the request started, used to log load latency on
     * success.
     */
    private long mTime;
    private String mPid;
    /**
     * Created on the first request and reused by later loads, the readiness check and show.
     */
    private WindRewardAdRequest rewardAdRequest;

    public SigmobVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                              DAUVideoCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId+"------Sigmob Video ";
        log("广告开始");
        // adIdVals format: "appId/appKey,placementId"
        String[] keys = adPlatConfig.adIdVals.split(",");
        // With fewer than two comma-separated parts there is no placement id, so the request fails
        // at once and no SDK call is made.
        if(keys.length < 2){
            return false;
        }
        // Example: "app1/key1,pid9" gives keys {"app1/key1","pid9"}, so appId is "app1", appkey is
        // "key1" and mPid is "pid9".
        String appKeys = keys[0];
        String appIdAndKey[] = appKeys.split("/");
        String appId = appIdAndKey[0];
        String appkey = appIdAndKey[1];
        mPid = keys[1];
        log("appid : " + appId);
        log("appkey : " + appkey);
        log("mPid : " + mPid);
        // Any empty part rejects the request before the timer starts or anything is posted.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mPid)){
            return false;
        }

        mTime = System.currentTimeMillis();
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registration happens together with request creation because the manager routes
                // events by placement id; it must precede loadAd or this load's result would not
                // reach the adapter.
                if(rewardAdRequest == null) {
                    rewardAdRequest = new WindRewardAdRequest(mPid, "", null);
                    SigmobAdSdkManager.getInstance().setAdListener(mPid,mWindRewardedVideoAdListener);
                }

                // The result comes back asynchronously through the manager's dispatcher to
                // mWindRewardedVideoAdListener below.
                SigmobAdSdkManager.getInstance().getVideoAd().loadAd(rewardAdRequest);


            }
        });
        // true only means the load was posted to the UI thread, not that an ad is available.
        return true;
    }



    @Override
    public void startShowAd() {
        // ctx is cast to Activity here and below for runOnUiThread and show, so the adapter
        // expects an Activity context.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // If the SDK reports the placement not ready, nothing is shown and no failure
                    // is notified; only a log line is written.
                    if(SigmobAdSdkManager.getInstance().getVideoAd().isReady(rewardAdRequest.getPlacementId())) {
                        SigmobAdSdkManager.getInstance().getVideoAd().show((Activity)ctx,rewardAdRequest);
                    }

                    else {
                        log("Ad not Ready [ "+rewardAdRequest.getPlacementId()+" ]");
                    }
                } catch (Exception exception) {
                    // Any exception from the readiness check or show is logged and swallowed, so
                    // callers are never told show failed.
                    exception.printStackTrace();
                    log("Exception error"+exception.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if(SigmobAdSdkManager.getInstance().getVideoAd()!=null){
            // Readiness is asked of the SDK for the request's placement each time rather than
            // tracked in this adapter.
            return SigmobAdSdkManager.getInstance().getVideoAd().isReady(rewardAdRequest.getPlacementId());
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {

    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Registered with the manager for this adapter's placement; load results and play start are
     * dropped once the activity is finishing, while play end and close always notify.
     */
    WindRewardedVideoAdListener mWindRewardedVideoAdListener = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            log(" onVideoAdPreLoadFail pid : "+placementId);
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            log(" onVideoAdPreLoadSuccess pid : "+placementId);
        }

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            if(ctx==null || ((Activity)ctx).isFinishing()){
                return;
            }
            // The logged figure is milliseconds since mTime, e.g. a start at 1000 and success at
            // 3500 logs 2500.
            log(" onVideoAdLoadSuccess 缓存成功  : " + (System.currentTimeMillis()-mTime));
            notifyRequestAdSuccess();

        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            if(ctx==null || ((Activity)ctx).isFinishing()){
                return;
            }
            String error = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" 请求失败 msg : "+ error);
            // The combined error text becomes the failure reason given to the base class.
            notifyRequestAdFail(error);
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            log(" 展示广告");
            if(ctx==null || ((Activity)ctx).isFinishing()){
                return;
            }
            notifyVideoStarted();

        }

        @Override
        public void onVideoAdClicked(String placementId) {
            log(" onVideoAdClicked ");
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            log(" onVideoAdPlayEnd pid : " + placementId);
            notifyVideoCompleted();
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            if(ctx==null || ((Activity)ctx).isFinishing()){
                return;
            }
            String error = " windAdError : " + windAdError + " placementId : " + placementId;
            // Play errors are only logged; no notify call reaches the base class.
            log(" onVideoAdPlayError msg : "+ error);
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            log(" 关闭广告");
            // A reward is notified only when the SDK reports the video complete; when isComplete
            // is false only the close is notified.
            if(windRewardInfo.isComplete()) {
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();

        }
    };

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
