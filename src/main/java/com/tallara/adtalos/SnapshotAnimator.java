package com.tallara.adtalos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * Page-change slide: a picture of the old page is laid over the WebView when a page starts and
 * slides out while the new page slides in once it has loaded (from the right for "go", from the
 * left for "back" through the history).
 */
final class SnapshotAnimator {
    private boolean back = false;
    private boolean animating = false;
    private ImageView snapshot;

    void setBack(boolean back) {
        this.back = back;
    }

    void setAnimating(boolean animating) {
        this.animating = animating;
    }

    boolean isAnimating() {
        return animating;
    }

    void captureSnapshot(WebView webView, Context context) {
        if (snapshot != null || webView.getWidth() <= 0 || webView.getHeight() <= 0 || !(webView.getParent() instanceof ViewGroup)) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        snapshot = new ImageView(context);
        snapshot.setImageBitmap(bitmap);
        ((ViewGroup) webView.getParent()).addView(snapshot, new ViewGroup.LayoutParams(webView.getWidth(), webView.getHeight()));
    }

    void playTransition(WebView webView, Context context) {
        float direction = back ? -1f : 1f;
        webView.startAnimation(slide(direction, 0f));
        final ImageView old = snapshot;
        if (old != null) {
            Animation out = slide(0f, -direction);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ViewGroup) old.getParent()).removeView(old);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            old.startAnimation(out);
        }
        snapshot = null;
        back = false;
        animating = false;
    }

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(300);
        return animation;
    }
}
