/*
 * Shows an ad landing page in a full-window WebView built in code, with a back, forward, refresh
 * and close menu and optional page-transition animations. The static settings for orientation,
 * full screen, action bar and animation are shared by every instance, and onCreate and the
 * callbacks read them. onCreate loads the intent's data URI and parses the "data" extra into
 * AdData, which the download listener passes along with each download. The WebViewClient keeps
 * http, https and javascript: URLs inside the WebView and hands any other scheme to an ACTION_VIEW
 * intent. It also drives SnapshotAnimator: it captures a snapshot when an armed navigation starts
 * and plays the transition when that page finishes.
 */
package com.tallara.adtalos;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class LandingPageActivity extends Activity {
    private CustomViewHandler fullScreenHelper;
    private AdData adData;
    /**
     * Last URL seen by shouldOverrideUrlLoading while animation is on; a repeat of the same URL
     * disarms the animator instead of arming it.
     */
    private String lastUrl = null;
    /**
     * Cleared on every page start and set by the first finish, so onPageFinished plays the
     * transition at most once per load even if the WebView reports the finish more than once.
     */
    private AtomicBoolean pageFinished = new AtomicBoolean(false);
    private final SnapshotAnimator pageAnimator = new SnapshotAnimator();

    /**
     * Handed straight to setRequestedOrientation, so it takes ActivityInfo screen-orientation
     * values; -1 is the platform's unspecified value, and onConfigurationChanged treats it as
     * "nothing requested".
     */
    private static int orientation = -1;
    private static boolean fullScreenEnabled = true;
    private static boolean displayActionBarEnabled = false;
    private static boolean animationEnabled = false;

    private WebView webView;

    public static int getOrientation() {
        return orientation;
    }

    public static boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public static boolean isDisplayActionBarEnabled() {
        return displayActionBarEnabled;
    }

    public static boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public static void setAnimationEnabled(boolean animationEnabled) {
        LandingPageActivity.animationEnabled = animationEnabled;
    }

    public static void setDisplayActionBarEnabled(boolean displayActionBarEnabled) {
        LandingPageActivity.displayActionBarEnabled = displayActionBarEnabled;
    }

    public static void setFullScreenEnabled(boolean fullScreenEnabled) {
        LandingPageActivity.fullScreenEnabled = fullScreenEnabled;
    }

    public static void setOrientation(int orientation) {
        LandingPageActivity.orientation = orientation;
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the activity only when there is none;
        // with animation on, the animator is flagged as a backward, animating move before goBack
        // starts the new load.
        if (webView.canGoBack()) {
            if (animationEnabled) {
                pageAnimator.setBack(true);
                pageAnimator.setAnimating(true);
            }

            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With a stored orientation, the stored value is requested again when the device reports
        // portrait or landscape and the stored value differs from the compared constant; any
        // exception from the request is swallowed.
        int previous = orientation;

        if (previous != -1) {
            try {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && previous != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(previous);
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && previous != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(previous);
                }
            } catch (Exception ex) {
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate; any failure from the request is ignored and creation
        // continues.
        try {
            setRequestedOrientation(orientation);
        } catch (Exception ex) {
        }

        // Window features must be requested before content is added, so this comes before
        // super.onCreate and addView; overlay mode lets the translucent action bar float over the
        // WebView instead of pushing it down.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);

        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();

        if (fullScreenEnabled) {
            // When the action bar is shown, immersive-sticky mode hides both the status and
            // navigation bars and lays out behind them; otherwise only the status bar is hidden.
            if (displayActionBarEnabled) {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The keyboard resizes the window instead of covering the page's input fields.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Transparent bar colours need API 21 or later; older devices keep their default
            // colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(Color.TRANSPARENT);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        ViewGroup contentView = getWindow().findViewById(android.R.id.content);

        Intent intent = getIntent();

        try {
            // A JSONException leaves adData null, and that null is what the download listener
            // later passes on.
            adData = new AdData(intent.getStringExtra("data"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The data URI is required: data.toString() below is called with no null check.
        Uri data = intent.getData();

        webView = new WebView(this);

        // The WebView fills android.R.id.content directly; no layout resource is used.
        contentView.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fullScreenHelper = new CustomViewHandler(webView);

        WebViewHelper.configureView(webView);

        WebSettings settings = webView.getSettings();

        WebViewHelper.applySettings(settings);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);

        // resumeTimers acts on the process-wide WebView timers, so it restarts them even if
        // another WebView paused them.
        webView.resumeTimers();

        webView.loadUrl(data.toString());

        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setTitle("");
            // Semi-transparent black (alpha 0xc0) so the page shows through the overlay action
            // bar.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0000000")));
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);

            if (displayActionBarEnabled) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        KeyboardResizer.install(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onDetachedFromWindow has already destroyed the
        // WebView and cleared the field.
        if (webView != null) {
            WebViewHelper.destroyView(webView);
        }

        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back and forward act only when the history allows them; every item returns true, so the
        // selection is always treated as handled.
        if (item.getItemId() == R.id.action_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (item.getItemId() == R.id.action_forward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (item.getItemId() == R.id.action_refresh) {
            webView.reload();
        } else if (item.getItemId() == R.id.action_close) {
            finish();
        }

        return true;
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause, and in onResume it is resumed after
        // super.onResume.
        WebViewHelper.pauseView(webView);

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Enabled states follow the current history; invalidateOptionsMenu in onPageFinished makes
        // this run again after each load.
        menu.findItem(R.id.action_back).setEnabled(webView.canGoBack());
        menu.findItem(R.id.action_forward).setEnabled(webView.canGoForward());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        WebViewHelper.resumeView(webView);
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The menu is invalidated before the once-per-load guard, so every reported finish
            // refreshes the back and forward states.
            invalidateOptionsMenu();

            // Only the first finish after a page start passes; later duplicates return here.
            if (!pageFinished.compareAndSet(false, true)) {
                return;
            }

            // The transition plays only when shouldOverrideUrlLoading or onBackPressed armed the
            // animator, and not once the WebView has been cleared on detach.
            if (animationEnabled) {
                if (webView == null) {
                    return;
                }

                if (!pageAnimator.isAnimating()) {
                    return;
                }

                pageAnimator.playTransition(webView, LandingPageActivity.this);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Re-arms the once-per-load guard for the coming onPageFinished.
            pageFinished.set(false);

            if (animationEnabled) {
                if (webView == null) {
                    return;
                }

                if (!pageAnimator.isAnimating()) {
                    return;
                }

                // The snapshot of the outgoing page is taken at page start, before new content
                // draws, so playTransition can animate from it.
                pageAnimator.captureSnapshot(webView, LandingPageActivity.this);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load; there is no path that proceeds.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (animationEnabled) {
                // For example, loading A and then B arms the animator twice, while A followed by A
                // again disarms it on the second call.
                if (!url.equals(lastUrl)) {
                    pageAnimator.setAnimating(true);

                    lastUrl = url;
                } else {
                    pageAnimator.setAnimating(false);
                }
            }

            if (url.toLowerCase().startsWith("http://") ||
                    url.toLowerCase().startsWith("https://") ||
                    url.toLowerCase().startsWith("javascript:")) {
                // The superclass returns false, which lets the WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            try {
                // Any other scheme is offered to the system as a browsable VIEW intent with no
                // component or selector, so resolution depends only on the data and category.
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                startActivity(intent);

                // When the last hit test reports UNKNOWN_TYPE, meaning no touched element is
                // recorded, the page closes after handing off; otherwise it stays open.
                if (webView.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    finish();
                }
            } catch (ActivityNotFoundException ex) {
                // When no app handles the scheme, the failure is only logged; true is still
                // returned, so the WebView does not try to load the URL.
                RemoteLogger.warn("LandingPageActivity.shouldOverrideUrlLoading", ex);
            }

            return true;
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            // A page calling window.close closes the activity.
            finish();
        }

        @Override
        public void onHideCustomView() {
            // Full-screen content such as HTML5 video is shown and hidden through
            // CustomViewHandler, which was built around this WebView in onCreate.
            fullScreenHelper.hideCustomView();

            super.onHideCustomView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            fullScreenHelper.showCustomView(view, callback);

            super.onShowCustomView(view, callback);
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Every download carries the AdData parsed in onCreate, which may be null if parsing
            // failed.
            DownloadHandler.startDownload(Uri.parse(url), adData);
        }
    };
}
