package com.uniplay.adsdk;

/** Stand-in for Uniplay's splash listener. */
public interface SplashAdListener {
    void onSplashAdClick();

    void onSplashAdFailed(String error);

    void onSplashAdShow();

    void onSplashAdDismiss();
}
