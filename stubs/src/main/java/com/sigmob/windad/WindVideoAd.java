// Stand-in for the Sigmob ad SDK (com.sigmob.windad): the video ads' common part: a load asks the placement's strategy, then the ad, through the project's sigmob request files; a show plays the ad through.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;

import com.sigmob.sdk.base.common.SDKConfig;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.request.AdRequests;
import com.sigmob.sdk.base.request.StrategyLimits;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WindVideoAd {
    private final int adSlotType;
    private final Map<String, BaseAdUnit> readyAds = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected WindVideoAd(int adSlotType) {
        this.adSlotType = adSlotType;
    }

    protected void load(final String placementId, final String userId) {
        AdRequests.requestStrategy(SDKConfig.sharedInstance().getStrategyUrl(), adSlotType, placementId, userId, new AdRequests.StrategyListener() {
            @Override
            public void onSuccess(List<ADStrategy> adStrategyList, StrategyLimits downloadLimits, String id) {
                AdRequests.loadAd(SDKConfig.sharedInstance().getAdsUrl(), new LoadAdRequest(id, userId, adSlotType), new AdRequests.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(BaseAdUnit adUnit, LoadAdRequest loadAdRequest) {
                        readyAds.put(loadAdRequest.getPlacementId(), adUnit);
                        onLoadSuccess(loadAdRequest.getPlacementId());
                    }

                    @Override
                    public void onAdError(SigmobError error, String errMsg, String tag, LoadAdRequest loadAdRequest) {
                        onLoadError(new WindAdError(error.getErrorCode() + " " + errMsg), loadAdRequest.getPlacementId());
                    }
                });
            }

            @Override
            public void onErrorResponse(String id, int adSlotType, Error error) {
                onLoadError(new WindAdError(error.getMessage()), id);
            }
        });
    }

    public boolean isReady(String placementId) {
        return readyAds.containsKey(placementId);
    }

    protected void play(final String placementId) {
        BaseAdUnit ad = readyAds.remove(placementId);
        if (ad == null) {
            onPlayError(new WindAdError("ad not ready"), placementId);
            return;
        }
        AdRequests.sendLog("{\"event\":\"play\",\"placementId\":\"" + placementId + "\",\"crid\":\"" + ad.getCrid() + "\"}", null);
        handler.postDelayed(() -> onPlayStart(placementId), 100);
        handler.postDelayed(() -> onPlayEnd(placementId), 1100);
    }

    protected abstract void onLoadSuccess(String placementId);

    protected abstract void onLoadError(WindAdError error, String placementId);

    protected abstract void onPlayStart(String placementId);

    protected abstract void onPlayError(WindAdError error, String placementId);

    /** The video played to its end, then its page closed. */
    protected abstract void onPlayEnd(String placementId);
}
