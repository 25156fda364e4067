// Stand-in for the TT / Pangle ad SDK: an ad image; its URL comes from the setting tt.image.url.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    public String getImageUrl() {
        return System.getProperty("tt.image.url", "");
    }
}
