package com.uniplay.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Stand-in for Uniplay's rewarded video (one per app): a load readies a video unless the app id is empty; a play runs it through. */
public class VideoAd {
    private static final VideoAd instance = new VideoAd();
    private String appId;
    private VideoAdListener listener;
    private boolean ready;

    public static VideoAd getInstance() {
        return instance;
    }

    public void init(Context context, String appId, VideoAdListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void loadVideoAd() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(appId)) {
                listener.onVideoAdFailed("no ad for an empty app id");
                return;
            }
            ready = true;
            listener.onVideoAdAdd();
            listener.onVideoAdReady();
        }, 300);
    }

    public void playVideoAd() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onVideoAdStart();
                listener.onVideoAdComplete();
                listener.onVideoAdClose();
            }
        });
    }
}
