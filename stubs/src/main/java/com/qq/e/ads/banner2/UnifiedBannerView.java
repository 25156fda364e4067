// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** A blank banner; a tap on it is a click. */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity act, String posId, UnifiedBannerADListener l) {
        super(act);
        this.posId = posId;
        this.listener = l;
        setMinimumHeight((int) (50 * act.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
    }

    public void setRefresh(int seconds) {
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
                    listener.onADExposure();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
