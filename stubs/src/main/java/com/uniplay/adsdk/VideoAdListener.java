package com.uniplay.adsdk;

/** Stand-in for Uniplay's rewarded video listener. */
public interface VideoAdListener {
    void onVideoAdAdd();

    void onVideoAdStart();

    void onVideoAdReady();

    void onVideoAdFailed(String error);

    void onVideoAdProgress(int progress, int total);

    void onVideoAdComplete();

    void onVideoAdClose();
}
