/*
 * Adapts a singleton rewarded-video SDK (`VideoAd.getInstance()`) to the DAU video adapter
 * contract, where each SDK callback becomes one of the inherited notify calls. `startRequestAd`
 * takes the first comma-separated id from the config and applies an hourly cool-down kept in
 * shared preferences after an error "4000". It then, on the UI thread, registers a listener and
 * either reports a video already cached or starts a load. Ready and failure callbacks are ignored
 * once `isTimeOut` is set or the Activity is finishing. Showing, readiness and cleanup all act on
 * that same singleton, not on adapter fields.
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
import com.uniplay.adsdk.DownloadService;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;
import com.uniplay.adsdk.utils.Utils;

import java.io.File;
import java.util.Calendar;

/**
 * 广告商名字：Uniplay
 */
public class UniplayVideoAdapter extends DAUVideoAdapter {
    //广告平台id
    public static final int ADPLAT_ID = 114;
    /**
     * `TAG` is static and `log` rewrites it from the configured `platId` on every call, so this
     * `ADPLAT_ID`-based value is replaced at the first log.
     */
    private static String TAG = ADPLAT_ID + "------Uniplay Video ";
    /**
     * Shared-preference key under which the hour of day (0–23) of the last "4000" failure is
     * stored as a string.
     */
    private String KEY_TIME = "key_Time";

    public UniplayVideoAdapter(Context ctx,
            DAUVideoConfig coreConfig,
            DAUAdPlatDistribConfig adPlatConfig,
            DAUVideoCoreListener adListener) {
        super(ctx, coreConfig, adPlatConfig, adListener);

    }

    // 请求广告
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String adIdVals = adPlatConfig.adIdVals;
        // Only index 0 is used; e.g. "abc,xyz" gives appid "abc", while "," splits to an empty
        // array and fails the length check below.
        final String[] adIdArr = adIdVals.split(",");
        // Captured before posting to the UI thread, so the logged costTime values include the time
        // the task waited in the queue.
        final long time = System.currentTimeMillis();
        // 如果广告填充不符合条件，就返回失败
        if (adIdArr.length < 1) {
            return false;
        }
        // 首先获得广告的ID,在初始化配置的id中获取这个广告平台获得对应广告
        final String appid = adIdArr[0];
        log("广告开始 appid : " + appid);
        // An empty config string splits to one empty element, which is rejected here.
        if (TextUtils.isEmpty(appid)) {
            return false;
        }
        // `ctx` is cast to `Activity` because the load is posted with `runOnUiThread`, and a
        // finishing Activity gets no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // 本小时内出现过4000错误则不再请求
        String errorHour = UserApp.curApp().getSharePrefParamValue(KEY_TIME, null);
        log(" errorHour : " + errorHour);
        if (!TextUtils.isEmpty(errorHour)){
            Calendar Cal = Calendar.getInstance();
            int curHour = Cal.get(Calendar.HOUR_OF_DAY);
            if (Integer.parseInt(errorHour) == curHour){
                return false;
            }
            // Reached only when the stored hour differs from the current one, so the key is
            // cleared and later requests skip this check until another "4000" occurs.
            UserApp.curApp().setSharePrefParamValue(KEY_TIME, null);
        }
        // 在ui线程里去请求广告
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                    try {
                        // `init` registers a fresh listener on each request, and these callbacks
                        // close over this request's `appid` and `time`.
                        VideoAd.getInstance()
                                .init(ctx, appid,
                                        new VideoAdListener() {

                                            @Override
                                            public void onVideoAdAdd() {
                                                log("请求填充成功");
                                            }

                                            @Override
                                            public void onVideoAdStart() {
                                                // 开始播放视频
                                                log("开始播放 ");
                                                notifyVideoStarted();
                                            }

                                            @Override
                                            public void onVideoAdReady() {
                                                // 如果广告的请求超时了，有可能出现这个回调，所以要判断一下，由isTimeOut 变量来标记
                                                if (isTimeOut
                                                        || ctx == null
                                                        || ((Activity) ctx).isFinishing()) {
                                                    return;
                                                }
                                                // Measured from the start time captured before the
                                                // UI-thread post.
                                                long costTime = System.currentTimeMillis() - time;
                                                log("请求成功 " + "耗时 " + costTime);
                                                // 通知父类，请求成功
                                                notifyRequestAdSuccess();
                                            }

                                            @Override
                                            public void onVideoAdFailed(String error) {
                                                // 如果广告的请求超时了，有可能出现这个回调，所以要判断一下，由isTimeOut 变量来标记
                                                // 请求失败
                                                if (isTimeOut
                                                        || ctx == null
                                                        || ((Activity) ctx).isFinishing()) {
                                                    return;
                                                }
                                                long costTime = System.currentTimeMillis() - time;
                                                log("请求失败 " + "耗时 " + costTime);
                                                log("请求失败 error " + error);
                                                // A "4000" error stores the current hour, which
                                                // blocks requests for the rest of that hour, and
                                                // returns early, so the download cache is kept in
                                                // this case.
                                                if (TextUtils.equals(error, "4000")){
                                                    Calendar Cal = Calendar.getInstance();
                                                    int errorTime = Cal.get(Calendar.HOUR_OF_DAY);
                                                    log("请求失败 hour " + errorTime);
                                                    UserApp.curApp().setSharePrefParamValue(KEY_TIME, String.valueOf(errorTime));
                                                    notifyRequestAdFail(error);
                                                    return;
                                                }
                                                // 通知父类，请求失败
                                                notifyRequestAdFail(error);
                                                // For any other error, files in the SDK's download
                                                // directory are deleted after the failure is
                                                // reported, and a failure to delete is only logged.
                                                try {
                                                    File cacheFile = new File(DownloadService.DL_PATH);
                                                    Utils.deleteDirWihtFile(cacheFile, false);
                                                } catch (Throwable e) {
                                                    log("on video erro,delete video cache erro.");
                                                }

                                            }

                                            @Override
                                            public void onVideoAdProgress(int progress,
                                                    int total) {

                                            }

                                            @Override
                                            public void onVideoAdComplete() {
                                                log("播放完成 ");
                                                // A finished playback reports completion and then
                                                // the reward, with an empty string as the reward
                                                // argument.
                                                notifyVideoCompleted();
                                                notifyVideoRewarded("");
                                            }

                                            @Override
                                            public void onVideoAdClose() {
                                                log("关闭 ");
                                                notifyCloseVideoAd();
                                            }
                                        });

                        // If the singleton already holds a ready video, success is reported at
                        // once without calling `loadVideoAd`. Otherwise the result arrives later
                        // through `onVideoAdReady` or `onVideoAdFailed`.
                        boolean isVideoCache = VideoAd.getInstance()
                                .isVideoReady();
                        if (isVideoCache) {
                            long costTime = System.currentTimeMillis() - time;
                            log("请求成功 " + "仍有视频缓存 " + costTime);
                            // 如果发现已经有广告了
                            // 通知父类请求成功
                            notifyRequestAdSuccess();
                        } else {
                            VideoAd.getInstance().loadVideoAd();

                        }

                    } catch (Exception e) {
                        // Only logged, with no failure notified, so such a request ends through
                        // the timeout path.
                        log(" e : " + e.getMessage());
                    }

            }

        });

        // 需要返回true
        return true;
    }

    // 展示广告
    @Override
    public void startShowAd() {
        try {
            // Plays whatever video the singleton has ready. Exceptions are logged and not reported
            // upward.
            VideoAd.getInstance().playVideoAd();
        } catch (Exception e) {
            log("startShowAd e : " + e.getMessage());
        }
    }

    /**
     * 释放内存
     */
    @Override
    public void onFinishClearCache() {
        // 释放接口
        VideoAd.getInstance().setVideoAdListener(null);
    }

    // 查询广告是否准备好
    @Override
    public boolean isLoaded() {
        // Readiness comes straight from the SDK singleton, so a video cached by an earlier request
        // also counts.
        return VideoAd.getInstance().isVideoReady();
    }

    // 请求超时
    @Override
    public void requestTimeOut() {
        // The late-callback guards on `isTimeOut` in the listener keep results that arrive after
        // this point from being reported.
        log("requestTimeOut");
        // 给父类处理
        finish();
    }
    // 目前不需要
    @Override
    public void onResume() {
    }
    // 目前不需要
    @Override
    public void onPause() {
    }

    /**
     * 功能:设置广告返回的时间间隔
     */
    @Override
    public int getDelayBackTime() {
        return 2 * 60;
    }
    // 打印log，前缀为广告平台id和广告平台简称
    private void log(String str) {
        // Rebuilt from `adPlatConfig.platId` on each call, so log lines carry the configured id
        // rather than `ADPLAT_ID`.
        TAG = adPlatConfig.platId + "------Uniplay Video ";
        DAULogger.LogDByDebug(TAG + str);
    }
}
