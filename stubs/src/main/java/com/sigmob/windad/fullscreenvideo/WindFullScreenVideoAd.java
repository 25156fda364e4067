// Stand-in for the Sigmob ad SDK (com.sigmob.windad): the full-screen video ad (one shared instance, one listener).
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAd;

public class WindFullScreenVideoAd extends WindVideoAd {
    private static final WindFullScreenVideoAd instance = new WindFullScreenVideoAd();
    private WindFullScreenVideoAdListener listener;

    private WindFullScreenVideoAd() {
        super(2);
    }

    public static WindFullScreenVideoAd sharedInstance() {
        return instance;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindFullScreenAdRequest request) {
        load(request.getPlacementId(), request.getUserId());
    }

    public void show(Activity activity, WindFullScreenAdRequest request) {
        play(request.getPlacementId());
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        if (listener != null) listener.onFullScreenVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindAdError error, String placementId) {
        if (listener != null) listener.onFullScreenVideoAdLoadError(error, placementId);
    }

    @Override
    protected void onPlayStart(String placementId) {
        if (listener != null) listener.onFullScreenVideoAdPlayStart(placementId);
    }

    @Override
    protected void onPlayError(WindAdError error, String placementId) {
        if (listener != null) listener.onFullScreenVideoAdPlayError(error, placementId);
    }

    @Override
    protected void onPlayEnd(String placementId) {
        if (listener != null) {
            listener.onFullScreenVideoAdPlayEnd(placementId);
            listener.onFullScreenVideoAdClosed(placementId);
        }
    }
}
