// Stand-in for the TT / Pangle ad SDK: a blank express ad; render() fires onRenderSuccess.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private ExpressAdInteractionListener listener;
    private final View view;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context ctx) {
        view = StubAd.blankView(ctx, v -> {
            if (listener != null) listener.onAdClicked(v, 1);
        }, v -> {
            if (listener != null) listener.onAdShow(v, 1);
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public void render() {
        StubAd.post(() -> {
            if (listener != null) listener.onRenderSuccess(view, 640f, 100f);
        });
    }

    public void destroy() {
        listener = null;
    }
}
