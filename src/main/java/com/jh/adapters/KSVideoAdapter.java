/*
 * Adapts the KsAdSDK reward-video SDK to the DAU video adapter contract. startRequestAd reads
 * "appId,pid" from adPlatConfig.adIdVals, builds an AdScene from the pid and asks the SDK's ad
 * manager for a reward video, with rewardVideoAdListener receiving the result. On load, the
 * listener keeps the first ad, sets isloaded and attaches an interaction listener that turns SDK
 * playback events into the base class notify calls. isLoaded, startShowAd and onFinishClearCache
 * all work on the shared mRewardVideoAd and isloaded fields.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

public class KSVideoAdapter extends DAUVideoAdapter{

    /**
     * log() rebuilds TAG from adPlatConfig.platId on every call, so this ADPLAT_ID-based value is
     * replaced by the first logged message.
     */
    private static String TAG = KSVideoAdapter.ADPLAT_ID + "------KS Video ";
    public static final int ADPLAT_ID = 711;
    private KsRewardVideoAd mRewardVideoAd;
    /**
     * Built from the pid on the first request and reused by every later request, even if adIdVals
     * changes afterwards.
     */
    private AdScene scene;
    /**
     * Set when a request starts, so onRewardVideoAdLoad can log the elapsed milliseconds.
     */
    private long mTime;
    /**
     * True only from a successful load until the page is dismissed, an error arrives, a new
     * request starts or the cache is cleared.
     */
    private boolean isloaded = false;

    public KSVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                          DAUVideoCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset first so isLoaded reports false while the new request is pending.
        isloaded = false;

        String adId = adPlatConfig.adIdVals;
        // Expected format is "appId,pid". For example, "123,456" gives appId "123" and pid "456",
        // while "123" alone fails here. The appId is only logged and checked for emptiness.
        String[] adids = adId.split(",");
        if(adids.length < 2){
            return false;
        }
        String appId = adids[0];
        String pid = adids[1];
        log("appid : " + appId );
        log("pid : " + pid);
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid) ){
            return false;
        }

        mTime = System.currentTimeMillis();
        // ctx is cast to Activity, so a finishing activity stops the request before the SDK is
        // called.
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        // The KSAdApp singleton gates requests based on the error codes that onError records with
        // setFailCount.
        if(KSAdApp.getInstance().isFailRequest()){
            log("isFailRequest 限制不请求");
            return false;
        }

        // Drops the previous ad so isLoaded stays false until a new one arrives.
        if(mRewardVideoAd != null){
            mRewardVideoAd = null;
        }
        if(scene == null){
            // Long.parseLong throws NumberFormatException if the pid is not numeric.
            scene = new AdScene(Long.parseLong(pid));
        }
        // True only means the request was handed to the SDK. The outcome arrives later in
        // rewardVideoAdListener.
        if(KsAdSDK.getAdManager() != null){
            KsAdSDK.getAdManager().loadRewardVideoAd(scene, rewardVideoAdListener);
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isAdEnable is checked again at show time because the ad can become unusable
                // after loading.
                if(null != mRewardVideoAd && mRewardVideoAd.isAdEnable()){
                    mRewardVideoAd.showRewardVideoAd(((Activity) ctx), null);
                }
                else{
                    log("暂无可用激励视频广告，请等待缓存加载或者重新刷新");
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        // All three must hold: an ad is stored, the SDK reports it usable, and isloaded has not
        // been cleared.
        return mRewardVideoAd != null && mRewardVideoAd.isAdEnable() && isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if(mRewardVideoAd != null){
            mRewardVideoAd = null;
        }
        if(rewardVideoAdListener != null){
            rewardVideoAdListener = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public long getDelayReqTime() {
        // Fixed delay value returned to the base class.
        return 60;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg){
        // Recomputed per message so the tag follows the configured platId.
        TAG = this.adPlatConfig.platId + "------KS Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    IAdRequestManager.RewardVideoAdListener rewardVideoAdListener = new IAdRequestManager.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            if (ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            String msg =  "paramCode : " + code + " paramString : " + message;
            log(" 激励视频广告请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
            isloaded = false;
            KSAdApp.getInstance().setFailCount(code);
        }

        @Override
        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
            if (ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            // Only the first ad in the list is kept.
            if(list != null && list.size() > 0){
                mRewardVideoAd = list.get(0);
                log(" onRewardVideoAdLoad 请求成功  : " + (System.currentTimeMillis() - mTime));
                isloaded = true;
                log("视频是否缓存成功："+ mRewardVideoAd.isAdEnable());
                // The interaction listener is attached before notifyRequestAdSuccess, so playback
                // events can be forwarded as soon as the core shows the ad.
                mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        log(" 点击广告");
                    }

                    @Override
                    public void onPageDismiss() {
                        log(" 关闭广告");
                        notifyCloseVideoAd();
                        // Clearing the flag makes isLoaded false once the shown ad is closed.
                        isloaded = false;
                    }

                    @Override
                    public void onVideoPlayError(int what, int extra) {
                        log(" 激励视频广告播放出错");
                        // A play error is reported as a start followed by a close, so the core
                        // still sees the video end.
                        notifyVideoStarted();
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        log(" onVideoComplete");
                        notifyVideoCompleted();
                    }

                    @Override
                    public void onVideoPlayStart() {
                        log(" 播放开始");
                        if (ctx == null || ((Activity) ctx).isFinishing()){
                            return;
                        }
                        notifyVideoStarted();
                    }

                    @Override
                    public void onRewardVerify() {
                        log(" onReward");
                        // The reward is reported with an empty string argument.
                        notifyVideoRewarded("");
                    }
                });
                notifyRequestAdSuccess();
            }
        }
    };

}
