/*
 * Shows a banner from the Baidu mobads SDK inside the given root view and turns the SDK's repeated
 * callbacks into single success, failure, click and close reports. startRequestAd resets the shown
 * flag, checks the app and placement ids and initializes the SDK holder. It then builds an AdView
 * on the UI thread, sized from the screen and added as the only child of rootView. mAdViewListener
 * reports success and the show on the first onAdShow and ignores later ones through isShowAd,
 * while a failure hides and removes the view. onFinishClearCache removes the view and drops the
 * listener reference.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import org.json.JSONObject;

/**
 * @description: 百度Banner
 */
public class BaiduBannerAdapter extends DAUBannerAdapter {
    public final static int ADPLAT_ID = 112;// 广告平台id
    private static String TAG = ADPLAT_ID + "------Baidu Banner ";
    /**
     * True after the first onAdShow was reported; a new request, a failure or a close resets it,
     * so after a close the next onAdShow reports success again.
     */
    private boolean isShowAd = false;
    AdViewListener mAdViewListener = new AdViewListener() {
        @Override
        public void onAdFailed(String reason) {
            // Failures after the inherited isTimeOut flag is set, or once the Activity is gone,
            // are dropped without any report.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (isShowAd) {//因为百度SDK每几秒会轮询去请求广告，所以成功之后自身轮询返回广告失败 不再处理
                return;
            }

            String msg = " reason : " + reason;
            log(" 请求失败 msg : " + msg);

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        log("onAdFailed mAdView : " + String.valueOf(mAdView));
                        if (mAdView != null) {
                            mAdView.setVisibility(View.GONE);
                        }
                        if (BaiduBannerAdapter.this.rootView != null) {
                            BaiduBannerAdapter.this.rootView.removeView(mAdView);
                        }
                    } catch (Exception e) {
                        log("onAdFailed  e :" + e.getMessage());
                    }
                }
            });

            isShowAd = false;
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdReady(AdView adView) {
            log(" 请求成功  ");
        }

        @Override
        public void onAdClick(JSONObject info) {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdClose(JSONObject info) {
            log(" onAdClose");
            isShowAd = false;
            notifyCloseAd();
        }

        @Override
        public void onAdShow(JSONObject info) {
            log(" 展示广告");
            // Uses the same timeout and Activity guard as onAdFailed, so a late show after a
            // timeout reports nothing.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (isShowAd) {//因为百度SDK每几秒会轮询去请求广告，所以这里判断处理
                log(" 已返回过成功，自身轮转返回不再处理  ");
                return;
            }

            // Only the first show reports both request success and the show; onAdReady just logs.
            isShowAd = true;
            notifyRequestAdSuccess();
            notifyShowAd();
        }

        @Override
        public void onAdSwitch() {
            log(" onAdSwitch");
        }
    };
    private AdView mAdView;

    public BaiduBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adsConfig, DAUAdPlatDistribConfig adsPlatConfig,
            final DAUBannerCoreListener adsListener) {
        super(rootView, ctx, adsConfig, adsPlatConfig, adsListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isShowAd = false;

        String adIds = adPlatConfig.adIdVals;
        // Split without a limit drops trailing empty fields, so "appid," gives one element and
        // fails the length check.
        String[] ids = adIds.split(",");
        log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The holder is initialized with the app id before the AdView is created on the UI thread.
        BaiduManagerHolder.getInstance().init(ctx, appid);

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdView = new AdView(ctx, pid);
                mAdView.setListener(mAdViewListener);
                int width = BaseActivityHelper.getScreenWidth(ctx);
                int height = BaseActivityHelper.getScreenHeight(ctx);
                // Both banner dimensions come from the shorter screen side: the width equals it
                // and the height is 3/20 of it, so a 1080x1920 screen gives a 1080x162 banner.
                int size = width < height ? width : height;
                int bannerH = size * 3 / 20;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, bannerH);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);

                if (rootView != null) {
                    // Any earlier children, including a previous AdView, are removed so the new
                    // banner is the only child.
                    rootView.removeAllViews();
                    rootView.addView(mAdView, params);
                }
            }
        });
        // true means the view was posted for creation; success comes later from onAdShow.
        return true;
    }

    @Override
    public void onFinishClearCache() {
        // Nothing is cleaned up when the Activity is missing or finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log("onFinishClearCache mAdView : " + String.valueOf(mAdView));
                    if (mAdView != null) {
                        mAdView.setVisibility(View.GONE);
                    }
                    if (BaiduBannerAdapter.this.rootView != null) {
                        BaiduBannerAdapter.this.rootView.removeView(mAdView);
                    }

                    if (mAdViewListener != null) {
                        mAdViewListener = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log("onFinishClearCache  e :" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    private void log(final String msg) {
        // TAG is rebuilt from the configured platId on every call, so the log prefix follows the
        // configuration rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Baidu Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
