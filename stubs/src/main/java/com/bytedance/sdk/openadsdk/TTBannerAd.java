// Stand-in for the TT / Pangle ad SDK: a blank banner (shown when attached, tap = click).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {
    private AdInteractionListener listener;
    private final View view;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
    }

    TTBannerAd(Context ctx) {
        view = StubAd.blankView(ctx, v -> {
            if (listener != null) listener.onAdClicked(v, 1);
        }, v -> {
            if (listener != null) listener.onAdShow(v, 1);
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(Object l) {
    }
}
