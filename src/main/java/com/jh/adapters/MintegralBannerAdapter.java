/*
 * Adapts the Mintegral banner SDK to the DAU banner adapter contract. startRequestAd parses
 * "appId/appKey,pid", refuses API level 20 and below, and proceeds only if MintegtalManager
 * reports initialization. On the UI thread it lazily creates one MTGBannerView, full screen width
 * by 50dp, and calls load. bannerAdListener places the view in rootView on success and reports
 * success and show, unless requestTimeOut has set isTimeOut first. onFinishClearCache removes and
 * releases the view on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.weltaria.common.utils.CommonUtil;

public class MintegralBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 661;
    /**
     * Created once on the UI thread and reused by later requests until onFinishClearCache releases
     * it.
     */
    private MTGBannerView mtgBannerView;

    private String mPid;

    public MintegralBannerAdapter(ViewGroup rootView, Context context, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                  DAUBannerCoreListener coreListener) {
        super(rootView, context, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        String adId = adPlatConfig.adIdVals;
        String[] adids = adId.split(",");
        // Expected format is "appId/appKey,pid". For example, "a1/k1,p1" gives appId "a1", appKey
        // "k1" and pid "p1". A missing comma or slash fails the length check below.
        String[] ids = adids[0].split("/");

        if(adids.length < 2 ||ids.length < 2){
            return false;
        }

        String appId = ids[0];
        String appKey = ids[1];
        mPid = adids[1];
        log("广告开始 pid : " + mPid);
        // Devices on API level 20 or lower never request a Mintegral banner.
        if (Build.VERSION.SDK_INT <= 20) {
            log("Mintegral的Banner在低版本手机上容易出现ANR问题，暂时屏蔽");
            return false;
        }
        if(TextUtils.isEmpty(appId) || mPid == null){
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        // The manager is obtained with appId and appKey, and the request continues only once it
        // reports initialization.
        boolean isinit = MintegtalManager.getInstance(ctx, appId, appKey).isInit();
        if(isinit){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view is created, configured and wired to bannerAdListener only once.
                    // Later requests just call load again.
                    if(mtgBannerView == null){
                        mtgBannerView = new MTGBannerView(ctx);
                        mtgBannerView.init(new BannerSize(4, CommonUtil.getScreenWidth(ctx),
                                CommonUtil.dip2px(ctx, 50)), mPid);
                        mtgBannerView.setAllowShowCloseBtn(true);
                        mtgBannerView.setRefreshTime(600);
                        mtgBannerView.setBannerAdListener(bannerAdListener);
                    }
                    mtgBannerView.load();
                }
            });
            // True means a load was posted to the UI thread. The result arrives in
            // bannerAdListener.
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rootView != null){
                    // The view is detached before release so rootView no longer holds a released
                    // view.
                    rootView.removeView(mtgBannerView);
                }
                if(bannerAdListener != null){
                    bannerAdListener = null;
                }
                if(mtgBannerView != null){
                    mtgBannerView.release();
                }
                mtgBannerView = null;
            }
        });

    }

    @Override
    public void requestTimeOut() {
        // Flag read by onLoadSuccessed so that a load finishing after the timeout is ignored.
        isTimeOut = true;
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg){
        String TAG = adPlatConfig.platId+"------Mintegral Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    private BannerAdListener bannerAdListener = new BannerAdListener(){

        @Override
        public void onLoadFailed(String msg) {
            log("onLoadFailed:" + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onLoadSuccessed() {
            log("onLoadSuccessed");
            if (ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }

            // After a timeout a late success neither adds the view nor notifies the core.
            if(isTimeOut){
                return;
            }
            if(rootView != null && mtgBannerView != null){
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removing first avoids adding a view that rootView already contains.
                        // ViewGroup.addView throws if the child already has a parent.
                        rootView.removeView(mtgBannerView);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                CommonUtil.dip2px(ctx, 50));
                        // The banner is centred with full width and a height of 50dp converted to
                        // pixels.
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        rootView.addView(mtgBannerView, layoutParams);
                    }
                });
            }
            // Success and show are reported right away, while the view is added later on the UI
            // thread.
            notifyRequestAdSuccess();
            notifyShowAd();
        }

        @Override
        public void onLogImpression() {
            // Impressions are only logged. Clicks are the only event forwarded besides load
            // results.
            log("onLogImpression");

        }

        @Override
        public void onClick() {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onLeaveApp() {
            log("onLeaveApp");
        }

        @Override
        public void showFullScreen() {
            log("showFullScreen");
        }

        @Override
        public void closeFullScreen() {
            log("closeFullScreen");
        }
    };
}
