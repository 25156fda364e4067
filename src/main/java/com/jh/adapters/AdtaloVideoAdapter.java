/*
 * Loads and plays a rewarded video through the ad SDK's Controller and turns SDK callbacks into
 * the inherited DAUVideoAdapter notifications. startRequestAd checks the placement id, host
 * Activity and API level. Then, on the UI thread, it reuses or creates a Controller and either
 * reports it as already loaded or starts a load. adListener reports load success or failure, the
 * impression, the start and, on close, completion, reward and a delayed close; adVideoListener
 * acts only on playback error or break. startShowAd and isLoaded work on the same Controller,
 * which onFinishClearCache detaches and drops.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.tallara.adtalos.Controller;
import com.tallara.adtalos.Listener;
import com.tallara.adtalos.VideoController;
import com.tallara.adtalos.VideoListener;

/**
 * @description: Adtalo视频 Adapter
 */
public class AdtaloVideoAdapter extends DAUVideoAdapter {
    private final static int ADPLAT_ID = 683;// 广告平台id
    private static String TAG = ADPLAT_ID + "------Adtalo Video ";
    /**
     * Shared by the load, show and clear paths; null means no Controller exists since creation or
     * the last onFinishClearCache.
     */
    private Controller rewardedVideoAd;
    private String pid;

    public AdtaloVideoAdapter(Context ctx, DAUVideoConfig adsConfig, DAUAdPlatDistribConfig adsPlatConfig, DAUVideoCoreListener adsListener) {
        super(ctx, adsConfig, adsPlatConfig, adsListener);
    }

    @Override
    public boolean startRequestAd() {
        log("startRequestAd");

        String adIds = adPlatConfig.adIdVals;
        // Limit -1 keeps trailing empty strings, so with adIdVals "appid," the pid becomes "" and
        // the request returns false.
        String[] ids = adIds.split(",", -1);
        pid = ids[1];
        log("pid : " + pid);

        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        // The cast requires ctx to be an Activity; a finishing one gets no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //	新义广告对API23(Android6.0)以下的手机没有很好的适配，暂时屏蔽
        int apilevel = Build.VERSION.SDK_INT;
        // Below API 23 the request returns false before any SDK object is built.
        if (apilevel < 23) {
            log("新义视频广告对API23(Android6.0)以下的手机没有很好的适配，暂时屏蔽");
            return false;
        } else {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An existing Controller is reused, so the listeners are attached only when it
                    // is first created.
                    if (rewardedVideoAd == null) {
                        log("广告开始加载");
                        rewardedVideoAd = new Controller(pid, 2);
                        rewardedVideoAd.setVideoListener(adVideoListener);
                        rewardedVideoAd.setListener(adListener);// 得放在create后面
                    }

                    // If the reused Controller already holds a loaded ad, success is reported at
                    // once and no new load starts.
                    if (rewardedVideoAd.isLoaded()) {
                        log("广告已经加载");
                        notifyRequestAdSuccess();
                    } else {
                        rewardedVideoAd.load();
                    }
                }
            });
            // true only means the work was posted to the UI thread; the real outcome arrives
            // through onLoaded or onFailedToLoad.
            return true;
        }
    }

    private Listener adListener = new Listener() {
        @Override
        public void onRendered() {
            // 已检索到可用于显示的广告
            log("onRendered");
        }

        @Override
        public void onImpressionFinished() {
            // 该广告显示成功
            log("onImpressionFinished");
            // The show is reported when the impression finishes, not when startShowAd calls
            // show().
            notifyShowAd();
        }

        @Override
        public void onImpressionFailed() {
            // 该广告显示失败
            log("onImpressionFailed");
        }

        @Override
        public void onImpressionReceivedError(int code, String message) {
            log("onImpressionReceivedError:" + message + " errorCode:" + code);
        }

        @Override
        public void onLoaded() {
            // 广告已经准备好，可以显示
            log("onLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onFailedToLoad(Exception e) {
            // 加载广告失败
            log("onFailedToLoad:" + e.getLocalizedMessage());
            notifyRequestAdFail(e.getLocalizedMessage());
        }

        @Override
        public void onOpened() {
            log("onOpened");
            // Opening the ad counts as the video start; the VideoListener's onVideoStart only
            // logs.
            notifyVideoStarted();
        }

        @Override
        public void onClicked() {
            // 该广告已被点击
            log("onClicked");
        }

        @Override
        public void onLeftApplication() {
            // 用户点击了某些内容后，即将离开应用（例如，在浏览器中打开链接）
            log("onLeftApplication");
        }

        @Override
        public void onClosed() {
            // 广告视图已经关闭
            log("onClosed");
            // Every close reports completion and a reward with an empty string, whether or not
            // onVideoEnd was received.
            notifyVideoCompleted();
            notifyVideoRewarded("");

            // The close notification is posted 100 ms later, so it comes after the completed and
            // rewarded calls above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 100);

        }
    };

    private VideoListener adVideoListener = new VideoListener() {
        @Override
        public void onVideoLoad(VideoController.Metadata metadata) {// 视频信息加载完成之后触发此事件，可以在此获取到metadata信息。
            log("onVideoLoad");
        }

        @Override
        public void onVideoStart() {// 视频真正开始播放时会的事件回调。
            log("onVideoStart");
        }

        @Override
        public void onVideoPlay() {// 视频播放/继续播放时的事件回调。
            log("onVideoPlay");
        }

        @Override
        public void onVideoPause() {// 视频暂停时的事件回调。
            log("onVideoPause");
        }

        @Override
        public void onVideoEnd() {// 当视频播放全部结束时的事件回调。
            log("onVideoEnd");
        }

        @Override
        public void onVideoVolumeChange(double volume, boolean mute) {

            log("onVideoVolumeChange");
        }

        @Override
        public void onVideoError() {// 视频播放出错时，触发此事件，此时建议将视频资源关闭。
            // A playback error sends the same close notification as a normal close, but without
            // completion or reward.
            notifyCloseVideoAd();
            log("onVideoError");
        }

        @Override
        public void onVideoBreak() {// 出错时候，触发播放中断事件，建议关闭播放器。
            notifyCloseVideoAd();
            log("onVideoBreak");
        }

        @Override
        public void onVideoTimeUpdate(double currentTime, double duration) {
        }
    };


    @Override
    public void startShowAd() {
        // Calling before the ad is loaded does nothing except log.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
        log("startShowAd");
    }

    @Override
    public boolean isLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
    }


    @Override
    public void onFinishClearCache() {
        // Both listeners are cleared before the Controller is dropped; the next startRequestAd
        // then creates and loads a new one.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setVideoListener(null);
            rewardedVideoAd.setListener(null);
            rewardedVideoAd = null;
        }
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(final String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
