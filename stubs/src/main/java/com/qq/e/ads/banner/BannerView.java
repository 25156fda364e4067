// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** A blank banner (320x50 dp); a tap on it is a click, a tap on its corner view closes it. */
public class BannerView extends FrameLayout {
    private final String posId;
    private BannerADListener listener;

    public BannerView(Activity act, ADSize size, String appId, String posId) {
        super(act);
        this.posId = posId;
        float d = act.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * d));
        setMinimumHeight((int) (50 * d));
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        View close = new View(act);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
        addView(close, new LayoutParams((int) (16 * d), (int) (16 * d), Gravity.TOP | Gravity.END));
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener l) {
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
                listener.onADReceiv();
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
