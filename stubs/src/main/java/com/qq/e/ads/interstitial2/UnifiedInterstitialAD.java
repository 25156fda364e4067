// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** Loads after the network's answer time; show() opens the ad full screen. */
public class UnifiedInterstitialAD {
    private final Activity act;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity act, String posId, UnifiedInterstitialADListener l) {
        this.act = act;
        this.posId = posId;
        this.listener = l;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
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
                if (listener != null) {
                    listener.onVideoCached();
                }
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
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

    public void showFullScreenAD(Activity act) {
        show();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        listener = null;
        close();
    }
}
