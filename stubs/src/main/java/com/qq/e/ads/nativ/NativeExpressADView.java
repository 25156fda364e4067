// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** A blank express ad; render() renders it, a tap on it is a click, a tap on its dark corner closes it. */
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
        View close = new View(ctx);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClosed(this);
            }
        });
        addView(close, new LayoutParams(40, 40, Gravity.TOP | Gravity.RIGHT));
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
