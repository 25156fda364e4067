// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): the banner view: a load posts success (failure without a unit id), a tap clicks.
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class MTGBannerView extends FrameLayout {
    private String unitId;
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick();
        });
    }

    public void init(BannerSize size, String unitId) {
        this.unitId = unitId;
        setMinimumHeight(size.height);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(unitId)) listener.onLoadFailed("unit id is empty");
            else listener.onLoadSuccessed();
        }, 300);
    }

    public void release() {
        listener = null;
    }
}
