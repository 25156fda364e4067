// Stand-in for the TT / Pangle ad SDK: a full-screen video that plays through (show, complete, close).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(Object l) {
    }

    public void showFullScreenVideoAd(Activity act) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        l.onAdShow();
        StubAd.post(() -> {
            l.onVideoComplete();
            l.onAdClose();
        });
    }
}
