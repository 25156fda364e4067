// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): the interstitial: a preload posts success (failure without "unit_id"); a show opens a blank ad dialog, a tap on it clicks, closing it closes.
package com.mintegral.msdk.out;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

public class MTGInterstitialHandler {
    private final Context context;
    private final String unitId;
    private InterstitialListener listener;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        this.context = context;
        this.unitId = (String) properties.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(unitId)) listener.onInterstitialLoadFail("unit id is empty");
            else listener.onInterstitialLoadSuccess();
        }, 300);
    }

    public void show() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = new View(context);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onInterstitialAdClick();
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onInterstitialClosed();
        });
        dialog.show();
        if (listener != null) listener.onInterstitialShowSuccess();
    }
}
