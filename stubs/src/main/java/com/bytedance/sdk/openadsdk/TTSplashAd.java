// Stand-in for the TT / Pangle ad SDK: a blank splash (shown when attached, tap = click, over after 5 s).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private AdInteractionListener listener;
    private final View view;

    public interface AdInteractionListener {
        void onAdShow(View view, int type);
        void onAdClicked(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    TTSplashAd(Context ctx) {
        view = StubAd.blankView(ctx, v -> {
            if (listener != null) listener.onAdClicked(v, 1);
        }, v -> {
            if (listener != null) listener.onAdShow(v, 1);
            StubAd.MAIN.postDelayed(() -> {
                if (listener != null) listener.onAdTimeOver();
            }, 5000);
        });
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(Object l) {
    }

    public View getSplashView() {
        return view;
    }
}
