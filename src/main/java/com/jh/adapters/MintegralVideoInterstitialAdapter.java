/*
 * Wraps the Mintegral interstitial-video SDK for the DAUVideoIntersAdapter contract, following the
 * same request, throttle and callback flow as the rewarded adapter. A request parses the same
 * "appId/appKey,placementId" config, requires MintegtalManager to report the SDK as initialised,
 * and on the UI thread either creates and loads one MTGInterstitialVideoHandler or hands off to
 * loadVideo. The InterstitialVideoListener maps SDK events to interstitial notifications: load
 * results to request success or failure, show to notifyShowAd and close to notifyCloseAd, with no
 * reward events.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MintegralVideoInterstitialAdapter extends DAUVideoIntersAdapter {

    public static final int ADPLAT_ID = 661;
    public static final boolean IS_VIDEO_INTERS = true;
    /**
     * Time in ms of the last load or confirmed cached ad, used by loadVideo's one-minute throttle.
     */
    private long loadtime=0;
    private MTGInterstitialVideoHandler videoHandler =null;
    private String mPid;

    public MintegralVideoInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(context, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        // e.g. "A/K,P" yields appId "A", appKey "K" and placement id "P"; index 0 always exists
        // after split.
        String[] strArrayValues = adPlatConfig.adIdVals.split(",");

        String[] split = strArrayValues[0].split("/");
        // Fails when the placement part or the slash-separated key is missing.
        if(strArrayValues.length < 2|| split.length<2){
            return false;
        }
        String appId = split[0];
        String appKey = split[1];
        mPid = strArrayValues[1];
        log("广告开始 pid : "+mPid);
        if(TextUtils.isEmpty(appId) || mPid == null){
            return false;
        }
        // A finishing Activity is not asked to load.
        if(ctx!=null&&!((Activity)ctx).isFinishing()){
            // The request is refused while SDK initialisation has not succeeded.
            if(MintegtalManager.getInstance(ctx,appId,appKey).isInit()){
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(videoHandler ==null){
                            log("new 广告");
                            /**
                             * mPid 是广告位id
                             */
                            videoHandler = new MTGInterstitialVideoHandler(ctx,mPid);
                            videoHandler.setInterstitialVideoListener(videoListener);
                            videoHandler.load();
                            loadtime =System.currentTimeMillis();
                        }else {
                            loadVideo();
                        }
                    }
                });
                // true only confirms the load was posted; success or failure is reported later.
                return true;
            }
        }
        return false;
    }

    private void loadVideo(){
        // A cached ad is reported as success immediately instead of loading again.
        if (videoHandler.isReady()) {
            log("广告已经缓存，可以直接播放");
            loadtime =System.currentTimeMillis();
            notifyRequestAdSuccess();
        } else {
            // 自 上一次load后 1分钟后才可以重新load
            if(System.currentTimeMillis()-loadtime>=60*1000){
                // Reached once at least 60000 ms have passed since loadtime; e.g. a request 30000
                // ms after the last load takes the else branch and reports nothing.
                log("请求间隔超过规定时间了，可以重新load");
                videoHandler.load();
                loadtime =System.currentTimeMillis();
            }else {
                log("两次load时间过于接近");
            }
        }
    }
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx!=null&&!((Activity)ctx).isFinishing()){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is shown, and nothing reported, when no ad is ready.
                    if (videoHandler!=null && videoHandler.isReady()) {
                        // show() takes no placement id here; the id was given when the handler was
                        // built.
                        videoHandler.show();
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        return videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(videoListener!=null){
            videoListener=null;
        }
        if(videoHandler!=null){
            // Unhooks the listener so the discarded handler can no longer notify this adapter; the
            // next request then builds a new handler.
            videoHandler.setInterstitialVideoListener(null);
            videoHandler=null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral VideoInterstitial ";
        DAULogger.LogDByDebug(tag + msg);
    }

    private InterstitialVideoListener videoListener = new InterstitialVideoListener()  {

        @Override
        public void onLoadSuccess(String unitId) {
            log("onLoadSuccess:"+unitId);
        }

        @Override
        public void onVideoLoadSuccess(String placementId) {
            log("onVideoLoadSuccess:"+placementId);
            // A load success is trusted only if isReady agrees; otherwise it is turned into a
            // request failure so another request can follow.
            if(videoHandler!=null && videoHandler.isReady()){
                loadtime =System.currentTimeMillis();
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(String msg) {
            log("onVideoLoadFail:"+msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onShowFail(String msg) {
            log("onShowFail:"+msg);
            // A show failure is reported as a request failure, not as a show and close pair.
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdShow() {
            log("onAdShow");
            notifyShowAd();
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            log("onAdClose:"+isCompleteView);
            // Close is reported regardless of whether the video was watched to the end.
            notifyCloseAd();
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            log("onVideoAdClicked:"+unitId);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(String unitId) {
            // Completion is only logged; interstitials report no reward.
            log("onVideoComplete:"+unitId);
        }

        @Override
        public void onEndcardShow(String unitId){
            log("onEndcardShow:"+unitId);
        }
    };
}
