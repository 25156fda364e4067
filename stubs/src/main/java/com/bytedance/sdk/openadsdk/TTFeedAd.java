// Stand-in for the TT / Pangle ad SDK: a feed ad with a video view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTFeedAd extends TTNativeAd {
    private final View adView;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay(TTFeedAd ad);
        void onVideoAdPaused(TTFeedAd ad);
        void onVideoAdContinuePlay(TTFeedAd ad);
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete(TTFeedAd ad);
    }

    TTFeedAd(Context ctx) {
        adView = StubAd.blankView(ctx, null, null);
    }

    @Override
    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_VIDEO;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    public void setVideoAdListener(VideoAdListener l) {
        l.onVideoLoad(this);
    }
}
