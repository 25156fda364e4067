// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** Loads after the network's answer time; showAD() plays the video full screen through to its end. */
public class RewardVideoAD {
    /** How long the video plays, in ms. */
    public static final long PLAY_TIME = 1000;
    private final Context ctx;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context ctx, String posId, RewardVideoADListener l) {
        this.ctx = ctx;
        this.posId = posId;
        this.listener = l;
    }

    public void loadAD() {
        GDTADManager.post(() -> {
            if (GDTADManager.noFill(posId)) {
                listener.onError(AdError.noAd());
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        Dialog dialog = GDTADManager.showFullScreen((Activity) ctx, listener::onADClick, listener::onADClose);
        listener.onADShow();
        listener.onADExpose();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                listener.onVideoComplete();
                listener.onReward();
                dialog.dismiss();
            }
        }, PLAY_TIME);
    }
}
