// Stand-in for the TT / Pangle ad SDK: an interstitial shown as a blank view over the activity
// (tap = click, its close control = dismiss).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTInteractionAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdDismiss();
    }

    public void setAdInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(Object l) {
    }

    public void showInteractionAd(Activity act) {
        final FrameLayout layer = new FrameLayout(act);
        layer.addView(StubAd.blankView(act, v -> {
            if (listener != null) listener.onAdClicked();
        }, null), new FrameLayout.LayoutParams(400, 400, Gravity.CENTER));
        TextView close = new TextView(act);
        close.setText("X");
        close.setOnClickListener(v -> {
            ((ViewGroup) layer.getParent()).removeView(layer);
            if (listener != null) listener.onAdDismiss();
        });
        layer.addView(close, new FrameLayout.LayoutParams(60, 60, Gravity.TOP | Gravity.END));
        act.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdShow();
    }
}
