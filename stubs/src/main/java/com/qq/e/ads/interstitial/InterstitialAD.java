// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** Loads after the network's answer time; show() opens the ad full screen. */
public class InterstitialAD {
    private final Activity act;
    private final String posId;
    private InterstitialADListener listener;
    private Dialog dialog;

    public InterstitialAD(Activity act, String appId, String posId) {
        this.act = act;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener l) {
        listener = l;
    }

    public void loadAD() {
        GDTADManager.post(() -> {
            if (listener == null) {
                return;
            }
            if (GDTADManager.noFill(posId)) {
                listener.onNoAD(AdError.noAd());
            } else {
                listener.onADReceive();
            }
        });
    }

    public void show() {
        dialog = GDTADManager.showFullScreen(act, () -> {
            if (listener != null) {
                listener.onADClicked();
            }
        }, () -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
        if (listener != null) {
            listener.onADOpened();
            listener.onADExposure();
        }
    }

    public void destroy() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
