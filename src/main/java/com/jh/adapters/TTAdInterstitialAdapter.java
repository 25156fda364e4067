/*
 * Requests an interaction (interstitial) ad through TTAdManagerHolder and reports its load, show,
 * click and dismiss events to the DAU base adapter. startRequestAd reads an app id and a slot id
 * from the config and creates the ad native on the calling thread. It then starts the load on the
 * UI thread with a slot sized to the screen. Success is reported as soon as the ad loads, with no
 * caching step, and the holder's failure flag is neither checked nor updated. startShowAd shows
 * the stored ad, and onFinishClearCache drops the listener and the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

public class TTAdInterstitialAdapter extends DAUInterstitialAdapter {

    public final static int ADPLAT_ID = 635;
    public final static int ADPLAT_ID2 = 668;
    public final static int ADPLAT_ID3 = 669;

    /**
     * log() overwrites this with the configured platId before every message.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Inters ";
    private TTInteractionAd mTTInteractionAd;

    private boolean isloaded = false;

    public TTAdInterstitialAdapter(Context context, DAUInterstitialConfig interstitialConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, interstitialConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared so isLoaded stays false until the next successful load.
        isloaded = false;

        // For "A,B", A is the app id and B is the slot id; fewer than two entries, or either one
        // empty, returns false.
        String ids[] = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if(ids.length >= 2){
            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);

            if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)){
                // Created before posting to the UI thread; the holder creates the native from ctx
                // only and does not use appid.
                final TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("adNative : " + adNative);
                        AdSlot adSlot = getAdSlot(pid);
                        adNative.loadInteractionAd(adSlot, mInteractionAdListener);
                    }
                });
            }else{
                return false;
            }
        }else{
            return false;
        }

        // True means only that the load was dispatched; the result comes through
        // mInteractionAdListener.
        return true;
    }

    /**
     * 获取广告参数
     */
    private AdSlot getAdSlot(String codeId){
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        // A square slot of 90% of the width in portrait; on a 1080x1920 screen this gives 972.
        int imageSize = (int)(screenWidth * 0.9);
        if(screenWidth > screenHeight){
            // In landscape it is based on the height less 50dp; on 1920x1080, if 50dp is 150px,
            // that gives (1080-150)*0.9 = 837.
            imageSize = (int)((screenHeight - CommonUtil.dip2px(ctx, 50)) * 0.9);
        }

        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageSize, imageSize)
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
                // If nothing is loaded, or the cache was cleared, the show is skipped.
                if (mTTInteractionAd != null) {
                    mTTInteractionAd.showInteractionAd((Activity)ctx);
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
        if(mInteractionAdListener != null){
            mInteractionAdListener = null;
        }
        if(mTTInteractionAd != null){
            // Detaches the SDK callbacks before the reference is dropped.
            mTTInteractionAd.setAdInteractionListener(null);
            mTTInteractionAd.setDownloadListener(null);
            mTTInteractionAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean reLoadByConfigChang() {
        // Always answers true to the base adapter for this ad type.
        return true;
    }

    TTAdNative.InteractionAdListener mInteractionAdListener = new TTAdNative.InteractionAdListener() {
        @Override
        public void onError(int errorCode, String msg) {
            // Errors here are reported but, unlike the full-screen adapter, are not counted in the
            // holder.
            if( isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String errorMsg = "paramInt : " + errorCode + " paramString : " + msg;
            log(" 请求失败 msg : " + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onInteractionAdLoad(final TTInteractionAd ad) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if(ad == null){
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  ");
            // Success is reported as soon as the ad object arrives.
            isloaded = true;
            notifyRequestAdSuccess();

            mTTInteractionAd = ad;
            //设置广告互动监听回调
            mTTInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log(" 点击广告");
                    notifyClickAd();
                }

                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    notifyShowAd();
                }

                @Override
                public void onAdDismiss() {
                    log(" 关闭广告");
                    notifyCloseAd();
                }
            });
        }
    };

    private void log(String msg){
        // The tag is rebuilt so each line carries the configured platform id rather than
        // ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
