// Stand-in for the TT / Pangle ad SDK: what its ads share (main-thread delivery, blank views).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.function.Consumer;

class StubAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void log(String msg) {
        Log.d("TTAdSdk", msg);
    }

    /** Runs on the main thread after a short delay, as a network answer would. */
    static void post(Runnable r) {
        MAIN.postDelayed(r, 100);
    }

    static View blankView(Context ctx, View.OnClickListener onClick, Consumer<View> onShow) {
        View v = new View(ctx);
        v.setBackgroundColor(Color.LTGRAY);
        v.setMinimumHeight(100);
        if (onClick != null) {
            v.setOnClickListener(onClick);
        }
        if (onShow != null) {
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    onShow.accept(view);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
        return v;
    }
}
