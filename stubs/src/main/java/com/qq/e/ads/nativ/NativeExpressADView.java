// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** A blank express ad; render() renders it, a tap on it is a click. */
public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context ctx, NativeExpressAD.NativeExpressADListener l) {
        super(ctx);
        listener = l;
        setMinimumHeight((int) (100 * ctx.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked(this);
            }
        });
    }

    public void render() {
        if (listener != null) {
            listener.onRenderSuccess(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
