/*
 * Shows a GDT SplashAD directly in rootView and passes its listener events on to the splash core.
 * startRequestAd returns false in landscape or when adIdVals does not give two non-empty ids.
 * Otherwise it builds the SplashAD on the UI thread and returns true at once. Loading, presenting,
 * clicks and dismissal are then reported through the notify methods. Events that arrive after the
 * timeout are dropped only for load, presentation and no-ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashAdapter extends DAUSplashAdapter {
    // 广告商标识
    public static final int ADPLAT_ID = 101;
    public static final int ADPLAT_ID2 = 672;
    //当前日志供应商标识
    private static String TAG = ADPLAT_ID + "------GDT Splash ";
    private SplashAD mSplashAD;

    public GDTSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adapterListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {

        // Landscape is rejected before any ids are read, so no request is made in that
        // orientation.
        int orientation = ctx.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            log("横屏不加载广点通开屏");
            return false;
        }
        log("广告开始");

        String[] adIdList = adPlatConfig.adIdVals.split(",");
        if (adIdList.length >= 2) {
            String appKey = adIdList[0];
            final String pid = adIdList[1];
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pid)) {
                if (ctx!=null && !((Activity)ctx).isFinishing()) {
                    int fetchDelay = new Double(adzConfig.skipOutTime * 1000.0).intValue();
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The ad is created and started on the UI thread because it fetches
                            // and then displays itself inside rootView.
                            mSplashAD =new SplashAD((Activity)ctx, pid, mSplashADListener, 0);
                            mSplashAD.fetchAndShowIn(rootView);
                        }
                    });
                   // True means only that the fetch was started; its result arrives through
                   // mSplashADListener.
                   return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        // Drops the references to the listener and the ad once the splash is finished.
        if(mSplashADListener!=null){
            mSplashADListener = null;
        }

        if(mSplashAD!=null){
            mSplashAD = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }


    /**
     * Events for load, presentation and no-ad are ignored after a timeout or while the activity is
     * closing, while dismissal and clicks are always passed on.
     */
    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            log("onADDismissed");
            notifyCloseAd();
        }

        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
                return;
            }
            String errorStr = String.format("GDT Splash fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            DAULogger.LogDByDebug(errorStr);
            log("请求失败");
            notifyRequestAdFail(errorStr);
        }

        @Override
        public void onADPresent() {
            if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
                return;
            }
            //广告展示成功
            log("展示成功 ");
            notifyShowAd();
        }

        @Override
        public void onADClicked() {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADTick(long millisUntilFinished) {

        }

        @Override
        public void onADExposure() {

            log("onADExposure");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log("请求成功 ");
            notifyRequestAdSuccess();
        }
    };
}
