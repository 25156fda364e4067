// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context ctx) {
        super(ctx);
    }
}
