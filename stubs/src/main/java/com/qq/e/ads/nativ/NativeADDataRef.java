// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.nativ;

import android.view.View;

import com.qq.e.comm.managers.GDTADManager;

/** One native ad's data. */
public class NativeADDataRef {
    private final String title;

    NativeADDataRef(String title) {
        this.title = title;
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return title;
    }

    public String getImgUrl() {
        return GDTADManager.picture(1280, 720);
    }

    public String getIconUrl() {
        return GDTADManager.picture(100, 100);
    }

    /** 1: an image ad. */
    public int getAdPatternType() {
        return 1;
    }
}
