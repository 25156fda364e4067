/*
 * Wraps the RewardVideoAD SDK object in the DAUVideoAdapter contract. startRequestAd reads
 * "appid,pid" from the platform config, then creates and loads the ad on the UI thread and returns
 * at once. The shared listener sets isloaded to true when the video is cached and reports success,
 * and clears it on close or error. isLoaded and startShowAd both require isloaded, an ad not yet
 * shown, and more than one second left before the SDK's expiry timestamp. When that check fails,
 * startShowAd reloads the existing ad instead of showing it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTVideoAdapter extends DAUVideoAdapter {

    /**
     * Wall-clock time of the latest request, used only to log load latency in onVideoCached.
     */
    private long mTime;
    /**
     * log() rewrites this with the configured platId before each use, so the ADPLAT_ID prefix set
     * here never reaches the log.
     */
    private static String TAG = GDTVideoAdapter.ADPLAT_ID + "------GDT Video "; // 输出日志固定头
    /**
     * True only from onVideoCached until the next close, error, new request or cache clear; it
     * gates both isLoaded and startShowAd.
     */
    private boolean isloaded = false;

    private RewardVideoAD mRewardVideoAd;

    public GDTVideoAdapter(Context context, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }


    public static final int ADPLAT_ID = 101; // 广告平台id
    public static final int ADPLAT_ID2 = 672; // 广告平台id

    @Override
    public boolean startRequestAd() { // 开始请求广告
        log("广告开始");
        // Cleared first so a flag left from the previous ad cannot make isLoaded report true while
        // the new ad is still loading.
        isloaded = false;

        String data = adPlatConfig.adIdVals;
        // adIdVals is read as "appid,pid". For example, "123,456" gives appid "123" and pid "456",
        // and any further fields are ignored.
        final String[] strings = data.split(",");
        // split drops trailing empty fields, so "123," yields a single element and fails here.
        if (strings.length < 2) {
            return false; // 失败
        }

        String appid = strings[0];
        final String pid = strings[1];

        log("appid : " + appid);
        log("pid : " + pid);


        // ",456" passes the length check but fails here, because its appid is empty.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false; // 失败
        }

        this.mTime = System.currentTimeMillis(); // 请求时间

        // ctx is cast to Activity here and before every UI-thread hop, so the adapter needs an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only pid reaches the SDK; appid is checked and logged but not passed on.
                // Returning true means only that the load was posted; the result arrives through
                // the listener.
                mRewardVideoAd = new RewardVideoAD(ctx, pid, mRewardVideoADListener);
                mRewardVideoAd.loadAD();
            }
        });

        // 返回 true : 开始请求广告
        // 返回 false : 请求广告失败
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
                if (mRewardVideoAd != null) {
                    log(" startShowAd mRewardVideoAd.hasShown() : " + mRewardVideoAd.hasShown());
                    log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
                    log(" startShowAd mRewardVideoAd.getExpireTimestamp() : " + mRewardVideoAd.getExpireTimestamp());
                }
                // Both times come from the SDK clock comparison against elapsedRealtime. With
                // expiry 50000 and now 49500, the ad is not shown, because 49500 is not below
                // 49000.
                if (mRewardVideoAd != null && isloaded && !mRewardVideoAd.hasShown() && SystemClock.elapsedRealtime() < mRewardVideoAd.getExpireTimestamp() - 1000) {//广告展示检查1s
                    mRewardVideoAd.showAD();
                } else if (mRewardVideoAd != null) {
                    // A stale or unready ad is reloaded rather than shown, and any success is
                    // reported later through onVideoCached.
                    mRewardVideoAd.loadAD();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (mRewardVideoAd != null) {
            log(" startShowAd mRewardVideoAd.hasShown() : " + mRewardVideoAd.hasShown());
            log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
            log(" startShowAd mRewardVideoAd.getExpireTimestamp() : " + mRewardVideoAd.getExpireTimestamp());
        }
        // Uses the same condition as startShowAd, so a true result means a show would go ahead
        // unless the state changes before the posted runnable runs.
        if (mRewardVideoAd != null && isloaded && !mRewardVideoAd.hasShown() && SystemClock.elapsedRealtime() < mRewardVideoAd.getExpireTimestamp() - 1000) {//广告展示检查1s
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() { // 清理资源
        // Resetting the flag and dropping the ad makes isLoaded false until a new request caches
        // another video.
        isloaded = false;
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
        if (mRewardVideoADListener != null) {
            mRewardVideoADListener = null;
        }
    }

    @Override
    public void onPause() { // 广告停止
    }

    @Override
    public void onResume() { // 广告重新开启
    }

    @Override
    public void requestTimeOut() {
    } // 请求超时

    /**
     * One listener serves every RewardVideoAD this adapter creates and turns its SDK events into
     * notify calls on the base adapter.
     */
    RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            log(" onADLoad");
        }

        @Override
        public void onVideoCached() {
            // When the Activity is gone, isloaded stays false and no success is reported.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onVideoCached 请求成功  : " + (System.currentTimeMillis() - mTime));
            // Set here and not in onADLoad, so the ad counts as loaded only once its video is
            // cached.
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onADShow() {
            log(" 展示广告");

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyVideoStarted();
        }

        @Override
        public void onADExpose() {
            log(" onADExpose");
        }

        @Override
        public void onReward() {
            log(" onReward");
            // The reward is reported with an empty string.
            notifyVideoRewarded("");
        }

        @Override
        public void onADClick() {
            log(" 点击广告");
        }

        @Override
        public void onVideoComplete() {
            log(" onVideoComplete");
            notifyVideoCompleted();
        }

        @Override
        public void onADClose() {
            log(" 关闭广告");
            notifyCloseVideoAd();
            // Cleared after close so the same, already shown ad is not reported as loaded again.
            isloaded = false;
        }

        @Override
        public void onError(AdError adError) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The reason carries the SDK error code and message, for example "paramCode : 5
            // paramString : ...".
            final String reason = "paramCode : " + adError.getErrorCode() + " paramString : "
                    + adError.getErrorMsg();
            log(" 请求失败 msg : " + reason);
            notifyRequestAdFail(reason);
            isloaded = false;
        }
    };


    private void log(final String msg) {
        TAG = adPlatConfig.platId + "------GDT Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    private Handler mHandler = new Handler();

}
