package com.tallara.adtalos;

final class DisplayUtil {
    static int getScreenWidth() {
        return SDK.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }
}
