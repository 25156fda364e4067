/*
 * Shrinks an activity's content view to the visible part of the window while a soft keyboard
 * covers it, and restores full height otherwise. install creates an instance that listens to
 * global layout on the first child of the content frame. On each pass the visible display height
 * is compared with the last value, and on a change the child's height is rewritten and a new
 * layout is requested.
 */
package com.tallara.adtalos;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

final class KeyboardResizer {
    private android.view.View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardResizer(final Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int contentHeight = contentView.getRootView().getHeight();
            int heightDiff = contentHeight - visibleHeight;
            // A gap larger than a quarter of the root height counts as a keyboard. For example,
            // root 2000 and visible 1200 give a diff of 800, which is over 500, so the height
            // becomes 1200. A diff of 100 for a status bar keeps the full 2000.
            int defaultKeyboardHeight = contentHeight / 4;
            if (heightDiff > defaultKeyboardHeight) {
                contentLayoutParams.height = contentHeight - heightDiff;
            } else {
                contentLayoutParams.height = contentHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    static void install(Activity activity) {
        new KeyboardResizer(activity);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
