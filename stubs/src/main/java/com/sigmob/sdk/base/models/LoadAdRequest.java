// Sigmob SDK (missing part, written from the sigmob request files' calls): one ad load of a placement.
package com.sigmob.sdk.base.models;

public class LoadAdRequest {
    private final String placementId, userId;
    private final int adType;

    public LoadAdRequest(String placementId, String userId, int adType) {
        this.placementId = placementId;
        this.userId = userId;
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public int getAdType() {
        return adType;
    }
}
