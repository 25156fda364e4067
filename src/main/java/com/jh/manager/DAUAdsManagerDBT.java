/*
 * Acts as the single process-wide ad manager, holding one controller per ad type and forwarding
 * each public call to the matching controller. initBanner builds a full-screen overlay container
 * that showBanner later fills. Two interstitial controllers are chosen by the config's homeinters
 * flag. Native controllers build up in a list that resume trims to the newest three. Load, show
 * and ready calls made before the matching init do nothing except log, or return false. Lifecycle
 * events fan out to every controller that exists.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsApp;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.controllers.DAUBannerController;
import com.jh.controllers.DAUInterstitialController;
import com.jh.controllers.DAUNativeController;
import com.jh.controllers.DAUSplashController;
import com.jh.controllers.DAUVideoController;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.NotchInScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class DAUAdsManagerDBT extends DAUAdsManagerBase {
    DAUBannerController mBannerController;
    /**
     * Set only by initInterstitial when homeinters is 0; mIntersController2 is set only by
     * initHomeInterstitial when it is 1.
     */
    DAUInterstitialController mIntersController;

    DAUInterstitialController mIntersController2;
    DAUSplashController mSplashController;
    DAUVideoController mVideoController;
    DAUNativeController mNativeController;
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    static volatile DAUAdsManagerDBT instance;
    /**
     * Full-screen RelativeLayout added over the activity content by initBanner; showBanner
     * attaches the ad view inside it.
     */
    private ViewGroup mBannerCantiner;
    /**
     * Top margin used for bannerpos 2. It stays 0 unless initBanner ran on a notched screen in
     * portrait.
     */
    private int mStatusBarHeight;      //statuBar高度

    /**
     * Gains one entry per requestNativeAds call; only setNativeAdsResume removes entries.
     */
    ArrayList<DAUNativeController> mNativeControllerList = new ArrayList<DAUNativeController>();

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DAUAdsManagerBase getInstance() {
        if (instance == null) {
            synchronized (DAUAdsManagerDBT.class) {
                if (instance == null) {
                    instance = new DAUAdsManagerDBT();
                }
            }
        }
        return instance;
    }

    @Override
    public void initBanner(DAUBannerConfig config, Context ctx, DAUBannerListener listener) {
        DAULogger.LogE("initBanner");
        DAUAdsApp.getInstance().resume(ctx);
        // ctx must be an Activity, or the cast below throws ClassCastException. Each call creates
        // and adds a new container and replaces the stored reference.
        mBannerCantiner = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        ((Activity) ctx).addContentView(mBannerCantiner, rlps);
        mBannerController = new DAUBannerController(config, ctx, listener);
        Configuration configuration = ctx.getResources().getConfiguration();
        NotchInScreen notchInScreen = NotchInScreen.getInstance(ctx);
        // The status bar height is captured once, here. A later rotation does not update it,
        // because onConfigurationChanged does not touch the banner.
        if (notchInScreen.hasNotchInScreen ) {
            //刘海屏竖屏
            if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
                mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(ctx);
            }
        }
    }

    @Override
    public void showBanner(int bannerpos) {
        DAULogger.LogE("showBanner adPos : " + bannerpos);
        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }

        // The ad view is detached from its current parent first, because ViewGroup.addView throws
        // IllegalStateException for a child that already has a parent; this lets showBanner run
        // repeatedly.
        if (mBannerCantiner.getChildCount() > 0) {
            if (mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
                ((ViewGroup) mBannerController.getAdView().getParent()).removeView(mBannerController.getAdView());
            }
        }

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int ailgnRule;
        // Position mapping: 1 aligns to the bottom, 2 aligns to the top below mStatusBarHeight,
        // and any other value (e.g. 0 or 3) falls back to the bottom.
        if (bannerpos == 1) {
            ailgnRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (bannerpos == 2) {
            ailgnRule = RelativeLayout.ALIGN_PARENT_TOP;
            rllp.setMargins(0, mStatusBarHeight, 0, 0);
        } else {
            ailgnRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        rllp.addRule(ailgnRule, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // show runs before addView, so the view attached is whatever getAdView returns after
        // showing.
        mBannerController.show();
        if (mBannerCantiner != null) {
            mBannerCantiner.addView(mBannerController.getAdView(), rllp);
        }
    }

    @Override
    public void showBanner(int bannerpos, boolean isflush) {
        DAULogger.LogE("showBanner adPos : " + bannerpos);
        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }

        if (mBannerCantiner.getChildCount() > 0) {
            if (mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
                ((ViewGroup) mBannerController.getAdView().getParent()).removeView(mBannerController.getAdView());
            }
        }

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int ailgnRule;
        if (bannerpos == 1) {
            ailgnRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (bannerpos == 2) {
            ailgnRule = RelativeLayout.ALIGN_PARENT_TOP;
            rllp.setMargins(0, mStatusBarHeight, 0, 0);
        } else {
            ailgnRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        rllp.addRule(ailgnRule, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mBannerController.show( isflush);
        if (mBannerCantiner != null) {
            mBannerCantiner.addView(mBannerController.getAdView(), rllp);
        }
    }

    @Override
    public void hiddenBanner() {
        // Only closes the controller; the container and controller are kept, so a later showBanner
        // can show again without re-init.
        if (mBannerController != null) {
            mBannerController.close();
        }
    }

    @Override
    public void initInterstitial(DAUInterstitialConfig config, Context ctx, DAUInterstitialListener listener) {
        // Only a config with homeinters 0 creates the controller. Any other value leaves
        // mIntersController unchanged, possibly still null.
        if (config.homeinters == 0) {
            mIntersController = new DAUInterstitialController(config, ctx, listener);
        }
    }

    @Override
    public void initHomeInterstitial(DAUInterstitialConfig config, Context ctx, DAUInterstitialListener listener) {
        // The counterpart of initInterstitial: only homeinters 1 creates the home controller.
        if (config.homeinters == 1) {
            mIntersController2 = new DAUInterstitialController(config, ctx, listener);
        }
    }

    @Override
    public void loadInterstitial() {
        if (mIntersController != null) {
            mIntersController.load();
        } else {
            DAULogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void loadHomeInterstitial() {
        if (mIntersController2 != null) {
            mIntersController2.load();
        } else {
            DAULogger.LogE("No init Interstitial3");
        }
    }

    @Override
    public void showInterstitial(String fragName) {
        if (mIntersController != null) {
            DAULogger.LogE("showInterstitial ");
            // fragName is not used; every placement shows the same controller.
            mIntersController.show();
        } else {
            DAULogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void showHomeInterstitial(String fragName) {
        if (mIntersController2 != null) {
            DAULogger.LogE("showInterstitial 3 ");
            mIntersController2.show();
        } else {
            DAULogger.LogE("No init Home Interstitial");
        }
    }

    @Override
    public boolean isInterstitialReady(String fragName) {
        // Returns false rather than throwing when the interstitial was never initialised.
        if (mIntersController != null) {
            return mIntersController.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isHomeInterstitialReady(String fragName) {
        if (mIntersController2 != null) {
            return mIntersController2.isLoaded();
        }
        return false;
    }

    @Override
    public void showSplash(ViewGroup splashCantiner, DAUSplashConfig config, Context ctx, DAUSplashListener listener) {
        // Each call builds a new splash controller and replaces the previous reference, so
        // removeSplash and StarActResume/StarActPause act only on the latest splash.
        mSplashController = new DAUSplashController(splashCantiner, config, ctx, listener);
        mSplashController.show();
    }

    @Override
    public void removeSplash(Context ctx) {
        if (mSplashController != null) {
            mSplashController.remove();
        }
    }

    @Override
    public void initVideo(DAUVideoConfig config, Context ctx, DAUVideoListener listener) {
        mVideoController = new DAUVideoController(config, ctx, listener);
    }

    @Override
    public void loadVideo() {
        if (mVideoController != null) {
            mVideoController.load();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void showVideo() {
        if (mVideoController != null) {
            mVideoController.show();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public boolean isVideoReady() {
        if (mVideoController != null) {
            return mVideoController.isLoaded();
        }
        return false;
    }

    @Override
    public void reportVideoRequest() {
        if (mVideoController != null) {
            mVideoController.reportVideoRequest();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoBack() {
        if (mVideoController != null) {
            mVideoController.reportVideoBack();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void requestNativeAds(DAUNativeConfig adzConfig, int num, Context ctx, DAUNativeListener listener) {
        // Each request gets its own controller. mNativeController points at the newest one, while
        // the list keeps all of them for lifecycle calls until resume trims it.
        mNativeController = new DAUNativeController(adzConfig, ctx, listener);
        mNativeController.requestAds(num);
        mNativeControllerList.add(mNativeController);
    }

    @Override
    public void resume(Context ctx) {
        if (mBannerController != null) {
            mBannerController.resume();
        }
        if (mIntersController != null) {
            mIntersController.resume();
        }
        if (mIntersController2 != null) {
            mIntersController2.resume();
        }
        if (mVideoController != null) {
            mVideoController.resume();
        }
        // Natives are resumed last, and this is also the only place the native list is trimmed.
        setNativeAdsResume();
    }

    // Drops all but the last three native controllers and resumes the rest
    private void setNativeAdsResume() {
        // The size is captured before iterating because iterator.remove shrinks the list. Example
        // with 5 entries: 5-3=2, so indexes 0 and 1 are removed and 2, 3 and 4 are resumed; with 3
        // or fewer entries nothing is removed. Removal goes through the iterator to avoid
        // ConcurrentModificationException.
        int totalCount = mNativeControllerList.size();
        int index = 0;
        Iterator<DAUNativeController> iterator = mNativeControllerList.iterator();
        while (iterator.hasNext()) {
            DAUNativeController nativeController = iterator.next();
            if (index < totalCount - 3) {   // 最多维持三个预加载
                iterator.remove();
            } else {
                if (nativeController != null) {
                    nativeController.resume();
                }
            }
            index++;
        }
    }

    @Override
    public void pause(Context ctx) {
        if (mBannerController != null) {
            mBannerController.pause();
        }
        if (mIntersController != null) {
            mIntersController.pause();
        }
        if (mIntersController2 != null) {
            mIntersController2.pause();
        }
        if (mVideoController != null) {
            mVideoController.pause();
        }
        // Entries come only from constructors in requestNativeAds, so they are non-null. Every
        // entry is paused, including ones resume would later drop.
        for (DAUNativeController nativeController : mNativeControllerList) {
            nativeController.pause();
        }
    }

    @Override
    public void stop(Context ctx) {
        // Only banner and video are closed; interstitial, splash and native controllers are left
        // as they are.
        if (mBannerController != null) {
            mBannerController.close();
        }
        if (mVideoController != null) {
            mVideoController.close();
        }
    }

    /**
     * Every existing controller is notified, but the result is always false, so the caller always
     * proceeds with its own back handling.
     */
    @Override
    public boolean onBackPressed() {
        if (mBannerController != null) {
            mBannerController.onBackPressed();
        }
        if (mIntersController != null) {
            mIntersController.onBackPressed();
        }
        if (mIntersController2 != null) {
            mIntersController2.onBackPressed();
        }
        if (mVideoController != null) {
            mVideoController.onBackPressed();
        }
        return false;
    }

    @Override
    public void StarActResume() {
        // Splash lifecycle is driven separately through StarActResume/StarActPause, not through
        // resume/pause.
        if (mSplashController != null) {
            mSplashController.resume();
        }
    }

    @Override
    public void StarActPause() {
        if (mSplashController != null) {
            mSplashController.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Context ctx, Configuration configuration) {
        // Only the interstitial controllers receive the new orientation; the banner, video and
        // native controllers are not notified.
        DAULogger.LogDByDebug(" onConfigurationChanged " + configuration.orientation);
        if (mIntersController != null) {
            mIntersController.onConfigChanged(configuration.orientation);
        }
        if (mIntersController2 != null) {
            mIntersController2.onConfigChanged(configuration.orientation);
        }
    }

    @Override
    public void initApplication(Application app) {
        DAUAdsApp.getInstance().initApplication(app);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mIntersController != null) {
            mIntersController.onActivityResult(requestCode, resultCode, data);
        }
        if (mIntersController2 != null) {
            mIntersController2.onActivityResult(requestCode, resultCode, data);
        }
        if (mVideoController != null) {
            mVideoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void reSetConfig(Map<String, DAUAdzBaseConfig> data) {
        // The data argument is not read; each controller instead pulls its current config from
        // DAUAdzManager. Only the banner config is null-checked before use.
        if (mBannerController != null) {
            DAUBannerConfig config = (DAUBannerConfig) DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_BANNER);
            if (config != null) {
                mBannerController.reSetConfig(config);
            }
        }

        if (mIntersController != null) {
            // Index 0 and 1 match the homeinters values that initInterstitial and
            // initHomeInterstitial accept, so each controller gets the config of its own kind.
            DAUInterstitialConfig config = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,0);
            mIntersController.reSetConfig(config);
        }

        if (mIntersController2 != null) {
            DAUInterstitialConfig config = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,1);
            mIntersController2.reSetConfig(config);
        }

        if (mVideoController != null) {
            DAUVideoConfig config = (DAUVideoConfig) DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_VIDEO);
            mVideoController.reSetConfig(config);
        }
        super.reSetConfig(data);
    }
}
