// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** Fetches after the network's answer time, shows a blank ad in the container, dismisses it after its count-down. */
public class SplashAD {
    /** The splash's count-down, in ms. */
    public static final long SHOW_TIME = 5000;
    private final Activity act;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity act, String posId, SplashADListener l, int fetchDelay) {
        this.act = act;
        this.posId = posId;
        this.listener = l;
    }

    public void fetchAndShowIn(ViewGroup container) {
        GDTADManager.post(() -> {
            if (GDTADManager.noFill(posId)) {
                listener.onNoAD(AdError.noAd());
                return;
            }
            View ad = new View(act);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setOnClickListener(v -> listener.onADClicked());
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            listener.onADPresent();
            listener.onADExposure();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                container.removeView(ad);
                listener.onADDismissed();
            }, SHOW_TIME);
        });
    }
}
