// Stand-in for the Sigmob ad SDK (com.sigmob.windad): a rewarded video request.
package com.sigmob.windad.rewardedVideo;

public class WindRewardAdRequest {
    private final String placementId, userId;

    public WindRewardAdRequest(String placementId, String userId, Object options) {
        this.placementId = placementId;
        this.userId = userId;
    }

    public String getPlacementId() {
        return placementId;
    }

    String getUserId() {
        return userId;
    }
}
