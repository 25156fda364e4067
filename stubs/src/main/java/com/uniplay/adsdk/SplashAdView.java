package com.uniplay.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for Uniplay's splash: loads on creation, shows a blank ad in the container (a tap clicks), dismisses after 5 s. */
public class SplashAdView {

    public SplashAdView(final Context context, final ViewGroup container, final String appId, final SplashAdListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onSplashAdFailed("no ad for an empty app id");
                return;
            }
            final View ad = new View(context);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setOnClickListener(v -> listener.onSplashAdClick());
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdShow();
            handler.postDelayed(() -> {
                container.removeView(ad);
                listener.onSplashAdDismiss();
            }, 5000);
        }, 300);
    }
}
