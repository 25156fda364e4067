/*
 * Requests a full-screen video ad through the shared TTAdManagerHolder and reports its load, show,
 * click and close events to the DAU base adapter. startRequestAd reads an app id and a slot id
 * from the comma-separated config. On the UI thread it builds an AdSlot and starts the load with
 * mFullScreenVideoAdListener. The listener keeps the ad when it loads, but it sets isloaded and
 * reports success only once the video is cached, and then it attaches the interaction callbacks.
 * startShowAd plays the stored ad, and onFinishClearCache drops the listener and the ad. Callbacks
 * that arrive after a timeout, or while the Activity is finishing, are ignored.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class TTAdFSVideoAdapter extends DAUVideoIntersAdapter {

    public final static int ADPLAT_ID = 649;
    public final static int ADPLAT_ID2 = 673;
    //是否是视频插屏
    public final static boolean IS_VIDEO_INTERS = true;

    /**
     * This starts from ADPLAT_ID, but log() rebuilds it from the configured platId on every call.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Full Screen Video Inters ";
    private TTFullScreenVideoAd mTTFullVideoAd;

    /**
     * True only from the cached callback until the next request or cache clear; isLoaded returns
     * it directly.
     */
    private boolean isloaded = false;

    public TTAdFSVideoAdapter(Context context, DAUInterstitialConfig interstitialConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, interstitialConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset first so isLoaded reads false while a new request is still pending.
        isloaded = false;

        // For "A,B", A is the app id and B is the slot id; any further entries are ignored, and
        // fewer than two entries returns false.
        String ids[] = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if(ids.length >= 2){
            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);
            // When the holder's stored failure flag and device check both hold, the request is
            // refused before any SDK call.
            if(TTAdManagerHolder.getInstance().isFailRequest()){
                return false;
            }

            if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)){
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //1.创建TTAdNative对象
                        final AdSlot adSlot = getAdSlot(pid);
                        // The holder fetches the SDK manager on first use; the appid passed here
                        // is not used by createAdNative.
                        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
                        log("adNative : " + adNative);
                        // 2.加载全屏广告
                        adNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoAdListener);
                    }
                });
            }else{
                return false;
            }
        }else{
            return false;
        }

        // True means only that the load was dispatched; the outcome arrives later through
        // mFullScreenVideoAdListener.
        return true;
    }



    /**
     * 获取广告参数
     */
    private AdSlot getAdSlot(String codeId){
        // The image size is fixed at 1080x1920 whatever the screen; the orientation value 1 is
        // passed to the SDK as is.
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is null if nothing has loaded or the cache was cleared, and then the show
                // is silently skipped.
                if (mTTFullVideoAd != null) {
                    mTTFullVideoAd.showFullScreenVideoAd((Activity)ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if(mFullScreenVideoAdListener != null){
            mFullScreenVideoAdListener = null;
        }
        if(mTTFullVideoAd != null){
            // Detaches the SDK callbacks before the reference is dropped, so the old ad stops
            // calling back into this adapter.
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
            mTTFullVideoAd.setDownloadListener(null);
            mTTFullVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // finish() is inherited from the base adapter.
        finish();
    }
    /**
     * Not final, because onFinishClearCache sets it to null.
     */
    TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int errorCode, String msg) {
            // isTimeOut is inherited; once the request has timed out, late results are not
            // reported.
            if( isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // Any error code other than -2 adds one to the holder's shared failure count; after
            // more than three, the holder stores the flag that isFailRequest reads.
            if(errorCode != -2 ) {
                TTAdManagerHolder.getInstance().setFailCount();
            }

            String errorMsg = "paramInt : " + errorCode + " paramString : " + msg;
            log(" 请求失败 msg : " + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if(ad == null){
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  ");
            // Only stored here; success waits for onFullScreenVideoCached.
            mTTFullVideoAd = ad;
        }

        @Override
        public void onFullScreenVideoCached() {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" onFullScreenVideoCached 成功");
            // A cached callback with no stored ad is reported as a failure.
            if(mTTFullVideoAd == null){
                notifyRequestAdFail(" cached failed");
                return;
            }
            // Set before notifying, so code reacting to the success sees isLoaded() return true.
            isloaded = true;
            notifyRequestAdSuccess();
            //noinspection ConstantConditions
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    notifyShowAd();
                }

                @Override
                public void onAdClose() {
                    log(" 关闭广告");
                    notifyCloseAd();
                }

                @Override
                public void onAdVideoBarClick() {

                    log(" onAdVideoBarClick 点击下载广告");
                    notifyClickAd();
                }

                @Override
                public void onVideoComplete() {
                    // Completion and skip are only logged and are not passed on to the base
                    // adapter.
                    log(" onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    log(" onSkippedVideo 点击跳过");
                }
            });
        }
    };

    private void log(String msg){
        TAG = adPlatConfig.platId + "------TTAd Full Screen Video Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
