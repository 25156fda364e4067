package com.joomob.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.joomob.feed.JMobFeedAd;
import com.joomob.listener.OnFeedListener;

/** Stand-in for Joomob's exposure view laid over a feed ad: shown when attached to a window, clicked when tapped. */
public class MonitorView extends FrameLayout {
    private final JMobFeedAd ad;
    private OnFeedListener listener;

    public MonitorView(Context context, JMobFeedAd ad) {
        super(context);
        this.ad = ad;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onFeedClick(true, this.ad);
            }
        });
    }

    public void setOnFeedListener(OnFeedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onFeedShow(true, ad);
        }
    }
}
