// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTADManager;

import java.util.List;

/** One unified native ad: once bound and on screen it is exposed; a tap on a bound view is a click. */
public class NativeUnifiedADData {
    private final String title;
    private NativeADEventListener listener;
    private NativeAdContainer container;
    private boolean exposed;

    NativeUnifiedADData(String title) {
        this.title = title;
    }

    /** 2: a video ad. */
    public int getAdPatternType() {
        return 2;
    }

    public String getImgUrl() {
        return GDTADManager.picture(1280, 720);
    }

    public String getIconUrl() {
        return GDTADManager.picture(100, 100);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return title;
    }

    public String getCTAText() {
        return "";
    }

    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    public void bindAdToView(Context ctx, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        this.container = container;
        for (View v : clickViews) {
            v.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        expose();
    }

    public void setNativeAdEventListener(NativeADEventListener l) {
        listener = l;
        expose();
    }

    private void expose() {
        if (!exposed && listener != null && container != null && container.isAttachedToWindow()) {
            exposed = true;
            listener.onADExposed();
        }
    }

    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener l) {
    }

    public void destroy() {
        listener = null;
    }

    public void resume() {
    }

    public void pauseVideo() {
    }
}
