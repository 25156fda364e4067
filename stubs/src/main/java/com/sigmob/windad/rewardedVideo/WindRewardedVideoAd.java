// Stand-in for the Sigmob ad SDK (com.sigmob.windad): the rewarded video ad (one shared instance, one listener).
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAd;

public class WindRewardedVideoAd extends WindVideoAd {
    private static final WindRewardedVideoAd instance = new WindRewardedVideoAd();
    private WindRewardedVideoAdListener listener;

    private WindRewardedVideoAd() {
        super(1);
    }

    public static WindRewardedVideoAd sharedInstance() {
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindRewardAdRequest request) {
        load(request.getPlacementId(), request.getUserId());
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        play(request.getPlacementId());
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        if (listener != null) listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindAdError error, String placementId) {
        if (listener != null) listener.onVideoAdLoadError(error, placementId);
    }

    @Override
    protected void onPlayStart(String placementId) {
        if (listener != null) listener.onVideoAdPlayStart(placementId);
    }

    @Override
    protected void onPlayError(WindAdError error, String placementId) {
        if (listener != null) listener.onVideoAdPlayError(error, placementId);
    }

    @Override
    protected void onPlayEnd(String placementId) {
        if (listener != null) {
            listener.onVideoAdPlayEnd(placementId);
            listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
        }
    }
}
