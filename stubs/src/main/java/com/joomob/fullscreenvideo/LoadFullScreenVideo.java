package com.joomob.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.joomob.builder.AdSlot;
import com.joomob.listener.OnFullScreenVideoAdListener;

/** Stand-in for Joomob's full-screen video (one per app): a load readies a video unless the app id is empty; a show runs it through. */
public class LoadFullScreenVideo {
    private static final LoadFullScreenVideo instance = new LoadFullScreenVideo();
    private OnFullScreenVideoAdListener listener;
    private boolean ready;

    public static LoadFullScreenVideo getInstance() {
        return instance;
    }

    public boolean isFullScreenVideoReady() {
        return ready;
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final OnFullScreenVideoAdListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(slot.appId)) {
                listener.onFullScreenVideoAdFail("no ad for an empty app id");
                return;
            }
            ready = true;
            listener.onFullScreenVideoAdReady();
        }, 300);
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final OnFullScreenVideoAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onFullScreenVideoAdShow();
            l.onFullScreenVideoAdComplete();
            l.onFullScreenVideoAdClose(null);
        });
    }
}
