// Sigmob SDK (missing part, written from the sigmob request files' calls): one ad source of a placement's strategy.
package com.sigmob.sdk.base.models;

import java.util.Map;

public class ADStrategy {
    public final String adapter, name, pubId, appId, appKey, pKey, placementId;
    public final Map<String, Object> options;
    public final int adSlotType;

    public ADStrategy(String adapter, String name, Map<String, Object> options, String pubId, String appId, String appKey,
                      int adSlotType, String pKey, String placementId) {
        this.adapter = adapter;
        this.name = name;
        this.options = options;
        this.pubId = pubId;
        this.appId = appId;
        this.appKey = appKey;
        this.adSlotType = adSlotType;
        this.pKey = pKey;
        this.placementId = placementId;
    }
}
