/*
 * Adapts the Mintegral interstitial SDK to the DAU interstitial adapter contract. startRequestAd
 * parses "appId/appKey,pid", checks MintegtalManager initialization and, on the UI thread, creates
 * one MTGInterstitialHandler for the unit id before calling loadAd. loadAd reports a cached ad at
 * once, or preloads at most once per 60 seconds. interstitialListener keeps the shared loaded flag
 * in step with SDK load results, and startShowAd clears it after showing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;

public class MintegralInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 663;

    private MTGInterstitialHandler mInterstitialHandler;

    private String mPid;
    /**
     * Set by a successful load and cleared by a load failure or by showing. isLoaded returns it
     * directly.
     */
    private boolean loaded;
    /**
     * Time of the last preload or cached-success report. It starts at 0, so the first loadAd
     * always preloads.
     */
    private long loadtime = 0;

    public MintegralInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                        DAUInterstitialCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        String adId = adPlatConfig.adIdVals;
        String[] adids = adId.split(",");
        // Same "appId/appKey,pid" layout as the banner adapter. The pid becomes the handler's
        // "unit_id" property.
        String[] ids = adids[0].split("/");

        if(adids.length < 2 ||ids.length < 2){
            return false;
        }

        String appId = ids[0];
        String appKey = ids[1];
        mPid = adids[1];
        log("广告开始 pid : " + mPid);

        if(TextUtils.isEmpty(appId) || mPid == null){
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        boolean isinit = MintegtalManager.getInstance(ctx, appId, appKey).isInit();
        if(isinit){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The handler is built and bound to interstitialListener once, and later
                    // requests reuse it.
                    if(mInterstitialHandler == null){
                        HashMap<String, Object> properties = new HashMap<String, Object>();
                        properties.put("unit_id", mPid);
                        mInterstitialHandler = new MTGInterstitialHandler(ctx, properties);
                        mInterstitialHandler.setInterstitialListener(interstitialListener);
                    }
                    loadAd();
                }
            });
            return true;
        }
        return false;
    }

    private void loadAd(){
        // An already loaded ad is reported as a success without a new preload.
        if(loaded){
            log("广告已经缓存，可以直接播放");
            // Serving a cached ad also restarts the 60-second window, so an unloaded request
            // shortly after will not preload.
            loadtime = System.currentTimeMillis();
            notifyRequestAdSuccess();
        }
        else{
            //再次判断load时间间隔是否符合条件
            if(System.currentTimeMillis() - loadtime >= 60*1000){
                log("请求间隔超过规定时间了，可以重新load");
                mInterstitialHandler.preload();
                this.loadtime = System.currentTimeMillis();
            }else {
                log("两次load时间过于接近");
            }
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only when an ad is loaded, and clears the flag so each loaded ad is shown
                // once.
                if(mInterstitialHandler != null && loaded){
                    mInterstitialHandler.show();
                    loaded = false;
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The listener is detached from the handler and both references are dropped, so a later
        // request builds a new handler.
        if(interstitialListener != null){
            interstitialListener = null;
        }
        if(mInterstitialHandler != null){
            mInterstitialHandler.setInterstitialListener(null);
            mInterstitialHandler = null;
        }
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg){
        String TAG = adPlatConfig.platId+"------Mintegral Interstitial ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    private InterstitialListener interstitialListener = new InterstitialListener() {

        @Override
        public void onInterstitialLoadSuccess() {
            notifyRequestAdSuccess();
            // The success notification is sent before loaded is set to true.
            loaded = true;
            log("onInterstitialLoadSuccess");
        }

        @Override
        public void onInterstitialLoadFail(String msg) {
            notifyRequestAdFail(msg);
            loaded = false;
            log("onInterstitialLoadFail:"+msg);
        }

        @Override
        public void onInterstitialShowSuccess() {
            notifyShowAd();
            log("onInterstitialShowSuccess");
        }

        @Override
        public void onInterstitialShowFail(String msg) {
            // A show failure is reported to the core as a close.
            notifyCloseAd();
            log("onInterstitialShowFail:"+msg);
        }

        @Override
        public void onInterstitialClosed() {
            notifyCloseAd();
            log("onInterstitialClosed");
        }

        @Override
        public void onInterstitialAdClick() {
            notifyClickAd();
            log("onInterstitialAdClick");
        }
    };

}
