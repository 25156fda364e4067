/*
 * Adapts the OneWay rewarded-video SDK to the DAUVideoAdapter contract. A request reads the app id
 * from the first comma-separated config value, refuses rooted devices, then on the UI thread
 * configures the SDK once per adapter instance and registers mOWRewardedAdListener through
 * OWRewardedAd.init. OWRewardedAd is used only through static calls, so readiness and showing are
 * tracked inside the SDK. The listener turns ready, error, show, click, close and finish callbacks
 * into base class notifications, and four of those six are dropped once the Activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OneWayVideoAdapter extends DAUVideoAdapter {

    public static final int ADPLAT_ID = 707;
    /**
     * Starts with ADPLAT_ID and is overwritten by log with the configured platId on every call.
     */
    private static String TAG = ADPLAT_ID + "------OneWay Video ";
    /**
     * Request start time, used only to log how long loading took in onAdReady.
     */
    private long mTime;
    /**
     * Per-instance flag so configure runs once per adapter; OWRewardedAd.init still runs on every
     * request.
     */
    private boolean isInit = false;

    public OneWayVideoAdapter(Context context, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        super(context, adzConfig, adPlatConfig, coreListener);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String[] strArrayValues = adPlatConfig.adIdVals.split(",");
        // split always returns at least one element, so an empty adIdVals arrives here as [""] and
        // is caught by the isEmpty check below.
        if(strArrayValues.length<1){
            return false;
        }
        final String appid = strArrayValues[0];

        log("appid : "+appid);

        if(TextUtils.isEmpty(appid)){
            return false;
        }
        // root 设备不请求广告
        if (UserApp.isRootSystem()) {
            return false;
        }
        mTime = System.currentTimeMillis();
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("init : ");
                if (!isInit) {
                    OnewaySdk.configure(ctx, appid);
                    OnewaySdk.setDebugMode(true);

                    isInit = true;
                }

                OWRewardedAd.init((Activity) ctx, mOWRewardedAdListener);
            }
        });

        // Returns true before the SDK runs and without the ctx null or finishing check the other
        // methods make; results arrive only through the listener.
        return true;
    }

    @Override
    public void startShowAd() {
        if(ctx!=null&&!((Activity)ctx).isFinishing()){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // SDK exceptions during show are caught and logged, so a failed show raises no
                    // callback.
                    try {
                        if(OWRewardedAd.isReady()) {
                            OWRewardedAd.show((Activity)ctx,"show");
                        } else {
                            log("Ad not Ready  ");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        log("Exception error" + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK directly; the adapter keeps no loaded flag of its own.
        return  OWRewardedAd.isReady();
    }

    @Override
    public void onFinishClearCache() {

    }

    @Override
    public void requestTimeOut() {

    }

    OWRewardedAdListener mOWRewardedAdListener = new OWRewardedAdListener() {

        /**
         * 广告加载成功 回调方法
         **/
        @Override
        public void onAdReady() {
            // A ready callback that arrives after the Activity starts finishing is not reported.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log(" onAdReady 请求成功  : " +(System.currentTimeMillis()-mTime));
                notifyRequestAdSuccess();
            }

        }

        /**
         * 广告加载失败 回调方法
         */
        @Override
        public void onSdkError(OnewaySdkError error, String message) {

            if (ctx != null && !((Activity) ctx).isFinishing()) {
                String msg = " error : " + error + " message : " + message;
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }

        }

        /**
         * 广告显示 回调方法
         * **/
        @Override
        public void onAdShow(String tag) {
            log(" 展示广告");

            if (ctx != null && !((Activity) ctx).isFinishing()) {
                notifyVideoStarted();
            }
        }

        /**
         * 广告点击 回调方法
         * **/
        @Override
        public void onAdClick(String tag) {
            log(" onAdClick ");
            // Clicks are forwarded even when the Activity is finishing.
            notifyClickAd();

        }

        @Override
        public void onAdClose(String tag, OnewayAdCloseType onewayAdCloseType) {

            if (ctx != null && !((Activity) ctx).isFinishing()) {

                log(" 关闭广告 tag : "+tag);
                log(" 关闭广告 type : "+onewayAdCloseType.toString());
                log(" 关闭广告 type.name : "+onewayAdCloseType.name());


                //播放完成状态是"COMPLETED"
                if(TextUtils.equals("COMPLETED",onewayAdCloseType.name())) {
                    // Any other close type still closes the ad but grants no reward.
                    notifyVideoRewarded("");
                }
                notifyCloseVideoAd();
            }

        }

        @Override
        public void onAdFinish(String tag, OnewayAdCloseType onewayAdCloseType, String message) {
            log(" onAdFinish tag : " + tag+" onewayAdCloseType : "+onewayAdCloseType+" message : "+message);
            // Completion is reported here without the finishing check and whatever the close type.
            notifyVideoCompleted();

        }
    };

    private void log(String msg) {
        // TAG is static, so all instances log with the platId of the most recent call.
        TAG = adPlatConfig.platId + "------OneWay Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
