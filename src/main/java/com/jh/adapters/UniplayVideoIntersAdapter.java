/*
 * Adapts a singleton full-screen video SDK (`LoadFullScreenVideo`) to the DAU interstitial
 * contract, with the adapter itself registered as the SDK listener. `startRequestAd` needs two
 * non-empty comma-separated ids. On the UI thread it builds an unmuted `AdSlot` and either reports
 * an already ready video or starts a load with this adapter as callback. The `onFullScreenVideo*`
 * callbacks map to notify calls, and ready and fail are dropped after a timeout or when the
 * Activity is finishing. `mFullScreenVideo` is assigned inside the posted request and nulled by
 * `onFinishClearCache`, and `isLoaded` and `startShowAd` treat null as not ready.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.joomob.activity.BaseActivity;
import com.joomob.builder.AdSlot;
import com.joomob.fullscreenvideo.LoadFullScreenVideo;
import com.joomob.listener.OnFullScreenVideoAdListener;

/**
 * 广告商名字：Uniplay
 */
public class UniplayVideoIntersAdapter extends DAUInterstitialAdapter implements OnFullScreenVideoAdListener {
    //广告平台id
    public static final int ADPLAT_ID = 706;
    private static String TAG = ADPLAT_ID + "------Uniplay video Interstitial ";
    /**
     * Built on the UI thread in each request from `ctx` and the app id only.
     */
    private AdSlot mAdSlot;
    /**
     * Null until a posted request has run, and again after `onFinishClearCache`.
     */
    private LoadFullScreenVideo mFullScreenVideo;

    public UniplayVideoIntersAdapter(Context ctx,
            DAUInterstitialConfig coreConfig,
            DAUAdPlatDistribConfig adPlatConfig,
            DAUInterstitialCoreListener adListener) {
        super(ctx, coreConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log("---开启请求广告");
        //申请广告平台所用的结果
        String adIdVals = adPlatConfig.adIdVals;
        //切割申请的结果
        final String[] adIdArr = adIdVals.split(",");
        // E.g. "a1" alone splits to length 1 and is rejected, while "a1,p1" passes.
        if(adIdArr.length < 2){
            return false;
        }
        final String appid = adIdArr[0];
        final String pid = adIdArr[1];
        log("appid : " + appid);
        log(" pid : " + pid);
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAdSlot = new AdSlot.Builder(ctx, appid)
                            .setMute(false)
                            .build();
                    mFullScreenVideo = LoadFullScreenVideo.getInstance();
                    // A video already cached by the singleton is reported at once without a new
                    // load.
                    if (mFullScreenVideo.isFullScreenVideoReady()){
                        log("请求成功 " + "仍有视频缓存 ");
                        // 如果发现已经有广告了
                        // 通知父类请求成功
                        notifyRequestAdSuccess();
                    } else {
                        // Passing this adapter as the listener routes the load result to
                        // `onFullScreenVideoAdReady` or `onFullScreenVideoAdFail` below.
                        mFullScreenVideo.loadFullScreenVideoAd(mAdSlot, UniplayVideoIntersAdapter.this);

                    }

                } catch (Exception e) {
                    // Only logged, so the request then ends through `requestTimeOut`.
                    log(" e : " + e.getMessage());
                }
            }
        });

        return true;

    }

    //开始展示
    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The null check covers a show before the request task has run or after
                    // cleanup.
                    if (mFullScreenVideo != null && mFullScreenVideo.isFullScreenVideoReady()){
                        mFullScreenVideo.showFullScreenVideoAd((Activity)ctx);
                    }
                } catch (Exception e) {
                    log(" e : " + e.getMessage());
                }
            }
        });
    }

    //查询当前 的广告是否准备好
    @Override
    public boolean isLoaded() {
        return mFullScreenVideo != null && mFullScreenVideo.isFullScreenVideoReady();
    }

    //LogTag
    private void log(String str) {
        // The suffix here, "Uniplay Interstitial", differs from the static initializer's and
        // replaces it on the first log.
        TAG = adPlatConfig.platId + "------Uniplay Interstitial ";
        DAULogger.LogDByDebug(TAG + str);
    }

    //请求超时
    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    //释放资源
    @Override
    public void onFinishClearCache() {
        // If the Activity is finishing, nothing is posted and the reference is kept.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (mFullScreenVideo != null){
                        // Only the adapter's reference is dropped; the SDK singleton is not asked
                        // to release anything here.
                        mFullScreenVideo = null;
                    }
                } catch (Exception e) {
                    log(" e : " + e.getMessage());
                }
            }
        });
    }


    @Override
    public void onFullScreenVideoAdReady() {
        // Guards against a load result that arrives after `requestTimeOut` has already finished
        // the request.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log("onInterstitialAdReady");
        notifyRequestAdSuccess();
    }

    @Override
    public void onFullScreenVideoAdShow() {
        log("onInterstitialAdShow");
        notifyShowAd();
    }

    @Override
    public void onFullScreenVideolAdClick(boolean b) {
        // The boolean argument is not used.
        log("onInterstitialAdClick");
        notifyClickAd();
    }

    @Override
    public void onFullScreenVideoAdClose(BaseActivity baseActivity) {
        // The SDK passes its hosting `BaseActivity`, which is closed before the base class is told
        // the ad closed.
        if (baseActivity != null){
            baseActivity.finishActivity();
        }
        log("onInterstitialAdClose");
        notifyCloseAd();
    }

    @Override
    public void onFullScreenVideoAdFail(String error) {
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log("onInterstitialAdFailed:" + error);
        notifyRequestAdFail(error);
    }

    @Override
    public void onFullScreenVideoAdComplete() {

    }
}
