// Stand-in for the TT / Pangle ad SDK: a native ad (texts, an image and an icon when the setting
// tt.image.url names the pictures, registered views: shown when attached, taps = clicks).
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return "TT ad";
    }

    public String getDescription() {
        return "TT ad description";
    }

    public String getSource() {
        return "TT";
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        if (System.getProperty("tt.image.url") != null) {
            images.add(new TTImage());
        }
        return images;
    }

    public TTImage getIcon() {
        return System.getProperty("tt.image.url") != null ? new TTImage() : null;
    }

    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    public int getInteractionType() {
        return 3;
    }

    public View getAdView() {
        return null;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener l) {
        for (View v : clickViews) {
            v.setOnClickListener(view -> l.onAdClicked(view, this));
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(view -> l.onAdCreativeClick(view, this));
            }
        }
        if (container.isAttachedToWindow()) {
            StubAd.post(() -> l.onAdShow(this));
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    l.onAdShow(TTNativeAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener l) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, l);
    }
}
