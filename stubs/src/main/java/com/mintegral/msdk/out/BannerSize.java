// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): a banner's size.
package com.mintegral.msdk.out;

public class BannerSize {
    final int width, height;

    public BannerSize(int type, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
