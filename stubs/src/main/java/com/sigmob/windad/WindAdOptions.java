// Stand-in for the Sigmob ad SDK (com.sigmob.windad): the app's ids.
package com.sigmob.windad;

public class WindAdOptions {
    final String appId, appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
