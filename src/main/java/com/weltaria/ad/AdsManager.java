package com.weltaria.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.velrivex.fzqcc.R;
import com.weltaria.common.UserApp;

/** 游戏的广告入口 */
public class AdsManager {
    private static final String TAG = "DBT-AdsManager";
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    // 启动页所做的: 页面级广告初始化与开屏
    public void initAds(final Activity act) {
        UserApp.LogD(TAG, "initAds");
        UserApp.curApp().setRestored(false);
        final RelativeLayout splashContainer = new RelativeLayout(act);
        splashContainer.setId(R.id.alimama_layout_iv);
        act.addContentView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DAUAdzManager.getInstance().showSplash(splashContainer, act, new DAUSplashListener() {
            @Override
            public void onClickAd() {
                UserApp.LogD(TAG, "splash onClickAd");
            }

            @Override
            public void onShowAd() {
                UserApp.LogD(TAG, "splash onShowAd");
            }

            @Override
            public void onCloseAd() {
                UserApp.LogD(TAG, "splash onCloseAd");
                removeSplash(act, splashContainer);
            }

            @Override
            public void onReceiveAdSuccess() {
                UserApp.LogD(TAG, "splash onReceiveAdSuccess");
            }

            @Override
            public void onReceiveAdFailed(String errCode) {
                UserApp.LogD(TAG, "splash onReceiveAdFailed " + errCode);
                removeSplash(act, splashContainer);
            }
        });
    }

    private void removeSplash(Activity act, ViewGroup splashContainer) {
        DAUAdzManager.getInstance().removeSplash(act);
        if (splashContainer.getParent() != null) {
            ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
        }
    }

    // 开始请求游戏的广告
    public void startRquestAds(Activity act) {
        UserApp.LogD(TAG, "startRquestAds");
        DAUAdzManager.getInstance().initBanner(act, new DAUBannerListener() {
            @Override
            public void onClickAd() {
                UserApp.LogD(TAG, "banner onClickAd");
            }

            @Override
            public void onShowAd() {
                UserApp.LogD(TAG, "banner onShowAd");
            }

            @Override
            public void onCloseAd() {
                UserApp.LogD(TAG, "banner onCloseAd");
            }

            @Override
            public void onReceiveAdSuccess() {
                UserApp.LogD(TAG, "banner onReceiveAdSuccess");
            }

            @Override
            public void onReceiveAdFailed(String errCode) {
                UserApp.LogD(TAG, "banner onReceiveAdFailed " + errCode);
            }
        });
        DAUAdzManager.getInstance().initInterstitial(act, new DAUInterstitialListener() {
            @Override
            public void onClickAd() {
                UserApp.LogD(TAG, "inters onClickAd");
            }

            @Override
            public void onShowAd() {
                UserApp.LogD(TAG, "inters onShowAd");
            }

            @Override
            public void onCloseAd() {
                UserApp.LogD(TAG, "inters onCloseAd");
            }

            @Override
            public void onReceiveAdSuccess() {
                UserApp.LogD(TAG, "inters onReceiveAdSuccess");
            }

            @Override
            public void onReceiveAdFailed(String errCode) {
                UserApp.LogD(TAG, "inters onReceiveAdFailed " + errCode);
            }
        });
        DAUAdzManager.getInstance().initVideo(act, new DAUVideoListener() {
            @Override
            public void onVideoAdLoaded() {
                UserApp.LogD(TAG, "video onVideoAdLoaded");
            }

            @Override
            public void onVideoAdClosed() {
                UserApp.LogD(TAG, "video onVideoAdClosed");
            }

            @Override
            public void onVideoStarted() {
                UserApp.LogD(TAG, "video onVideoStarted");
            }

            @Override
            public void onVideoCompleted() {
                UserApp.LogD(TAG, "video onVideoCompleted");
            }

            @Override
            public void onVideoAdFailedToLoad(String errCode) {
                UserApp.LogD(TAG, "video onVideoAdFailedToLoad " + errCode);
            }

            @Override
            public void onVideoRewarded(String rewardName) {
                UserApp.LogD(TAG, "video onVideoRewarded " + rewardName);
            }
        });
    }
}
