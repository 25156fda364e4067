// Stand-in for the Sigmob ad SDK (com.sigmob.windad): a full-screen video request.
package com.sigmob.windad.fullscreenvideo;

public class WindFullScreenAdRequest {
    private final String placementId, userId;

    public WindFullScreenAdRequest(String placementId, String userId, Object options) {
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
