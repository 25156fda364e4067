/*
 * Shows a full-screen view handed over by the WebView's chrome client on top of the WebView's root
 * view, then restores the page when it is hidden. showCustomView attaches the view, hides the
 * WebView and turns on immersive mode; hideCustomView undoes these steps and then reports through
 * the saved callback. customView records whether a view is showing, so the two calls are meant to
 * alternate.
 */
package com.tallara.adtalos;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CustomViewHandler {
    /**
     * Shared by all instances; makes the custom view fill the root view in both directions.
     */
    private static final ViewGroup.LayoutParams fullScreenParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private android.view.View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private WebView webView;
    private Runnable immerseRunnable;

    CustomViewHandler(WebView webView) {
        this.webView = webView;
    }

    /**
     * Enabling stores a runnable that hides the system bars, runs it at once and re-runs it
     * whenever the bars come back. Disabling drops the listener, cancels any queued re-run and
     * shows the bars.
     */
    private void setImmersive(final ViewGroup rootView, boolean enabled) {
        if (enabled) immerseRunnable = new Runnable() {
            @Override
            public void run() {
                rootView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                );
            }
        };
        if (enabled) {
            immerseRunnable.run();
            rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags set above include LOW_PROFILE, so a change that keeps it means
                    // immersion still holds, and one without it means the bars came back.
                    if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                        return;
                    }
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    // The bars are first made visible, then hidden again 1000 ms later.
                    rootView.postDelayed(immerseRunnable, 1000);
                }
            });
        } else {
            rootView.setOnSystemUiVisibilityChangeListener(null);
            rootView.removeCallbacks(immerseRunnable);
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one view at a time: a second request is refused at once by calling its own
        // callback, and the current view stays in place.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup rootView = (ViewGroup) webView.getRootView();
        if (rootView != null) {
            rootView.addView(view, fullScreenParams);
            customView = view;
            view.setBackgroundColor(0xFF000000);
            setImmersive(rootView, true);
            webView.setVisibility(View.INVISIBLE);
            customViewCallback = callback;
        }
    }

    void hideCustomView() {
        if (customView == null) {
            return;
        }
        ViewGroup rootView = (ViewGroup) webView.getRootView();
        if (rootView != null) {
            rootView.removeView(customView);
            webView.setVisibility(View.VISIBLE);
            setImmersive(rootView, false);
            customView = null;
            customViewCallback.onCustomViewHidden();
        }
    }
}
