// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): the interstitial video: a load posts success, ready (failure without a unit id); a show plays through: show, complete, close.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGInterstitialVideoHandler {
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.postDelayed(() -> {
            ready = !TextUtils.isEmpty(unitId);
            if (listener == null) return;
            if (!ready) {
                listener.onVideoLoadFail("unit id is empty");
                return;
            }
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        }, 300);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        handler.postDelayed(() -> {
            if (listener != null) listener.onAdShow();
        }, 100);
        handler.postDelayed(() -> {
            if (listener == null) return;
            listener.onVideoComplete(unitId);
            listener.onAdClose(true);
        }, 1100);
    }
}
