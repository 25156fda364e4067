/*
 * Defines the contract an ad manager must fulfil: banner, regular and home interstitial, splash,
 * rewarded-style video and native ads, plus forwarding of activity lifecycle events. Callers pass
 * each ad type's config, context and listener through an init or show call, then drive loading,
 * showing and readiness checks by type. The concrete hooks at the end are empty, so a subclass
 * overrides only the ones it needs.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;

import java.util.Map;

public abstract class DAUAdsManagerBase {
    /**
     * Static methods are hidden, not overridden, so calling getInstance through this class always
     * returns null; callers must call the subclass's own static getInstance.
     */
    public static DAUAdsManagerBase getInstance() {
        return null;
    }

    public abstract void initApplication(Application app);

    public abstract void initBanner(DAUBannerConfig config, Context ctx, DAUBannerListener listener);

    public abstract void showBanner(int bannerpos);

    /**
     * Same as the one-argument form, but also takes a flag that implementations forward to their
     * banner display logic.
     */
    public abstract void showBanner(int bannerpos , boolean isflush);

    public abstract void hiddenBanner();

    public abstract void initInterstitial(DAUInterstitialConfig config, Context ctx,
                                          DAUInterstitialListener listener);

    public abstract void initHomeInterstitial(DAUInterstitialConfig config, Context ctx,
                                          DAUInterstitialListener listener);

    public abstract void loadInterstitial();
    public abstract void loadHomeInterstitial();

    /**
     * The fragment name lets callers identify the placement; implementations may ignore it.
     */
    public abstract void showInterstitial(String fragName);
    public abstract void showHomeInterstitial(String fragName);

    public abstract boolean isInterstitialReady(String fragName);
    public abstract boolean isHomeInterstitialReady(String fragName);

    public abstract void showSplash(ViewGroup splashCantiner,
                                    DAUSplashConfig config, Context ctx,
                                    DAUSplashListener listener);
    public abstract void removeSplash(Context ctx);

    public abstract void initVideo(DAUVideoConfig config, Context ctx,
                                   DAUVideoListener listener);

    public abstract void loadVideo();
    public abstract void showVideo();

    public abstract boolean isVideoReady();

    public abstract void requestNativeAds(DAUNativeConfig adzConfig, int num, Context ctx,
                                          DAUNativeListener listener);

    public abstract void resume(Context ctx);

    public abstract void pause(Context ctx);

    public abstract void stop(Context ctx);
    public abstract boolean onBackPressed();

    public abstract void onConfigurationChanged(Context ctx, Configuration configuration);

    /**
     * Default no-op; a subclass overrides it to forward the starting activity's resume to the
     * splash ad.
     */
    public void StarActResume(){

    }

    public void StarActPause(){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void loadVideoInters(){

    }

    public void reportVideoRequest(){

    }

    public void reportVideoBack(){

    }

    /**
     * Default no-op; subclasses refresh their controllers and may end with super.reSetConfig.
     */
    public void reSetConfig(Map<String, DAUAdzBaseConfig> data){

    }
}
