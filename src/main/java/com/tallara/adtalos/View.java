/*
 * An ad view that hosts a WebView, requests an ad for a unit id sized from a Size, renders the
 * returned HTML or URL, and reports impressions and clicks through an EventCenter. load stores the
 * unit id and posts loadAd, which sizes the request and calls AdRequester. adLoadCallback keeps
 * the ad and either renders it or retries after a doubling delay. renderAd loads the content, and
 * onPageFinished fixes the WebView layout, sends the rendered notice and posts an impression
 * report. Touch handling records tap points so that shouldOverrideUrlLoading can turn a tapped
 * navigation into a click report.
 */
package com.tallara.adtalos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class View extends RelativeLayout {
    /**
     * Bound to the looper of the constructing thread. All posted work, retries, impression delays
     * and refresh timers go through it, so destroy can cancel them all with one call.
     */
    private final Handler handler = new Handler();
    private final EventCenter eventCenter = new EventCenter();
    private final JavaScriptObject jsBridge = new JavaScriptObject();
    private final SnapshotAnimator pageAnimator = new SnapshotAnimator();

    private OnCloseListener closeListener;
    private Size size;
    private String unitId;
    private WebView webView;
    private VideoController videoController;
    private CustomViewHandler customViewHandler;

    /**
     * retryCount counts failed loads against maxRetries. retryDelay holds the next wait in
     * milliseconds and is reset to 1000 after a successful load.
     */
    private int maxRetries = 5;
    private int retryCount = 0;
    private AtomicInteger retryDelay = new AtomicInteger(1000);

    /**
     * pageLoaded is set by the first onPageFinished of a page and cleared by onPageStarted.
     * pageReady is cleared by renderAd and set after the post-load layout pass. Impressions and
     * clicks need both.
     */
    private AtomicBoolean pageLoaded = new AtomicBoolean(false);
    private AtomicBoolean pageReady = new AtomicBoolean(false);
    /**
     * Limits reporting to one impression per render; renderAd clears it.
     */
    private AtomicBoolean impressionSent = new AtomicBoolean(false);
    /**
     * Lets updateLayoutSize run only once until setSize clears it.
     */
    private AtomicBoolean layoutApplied = new AtomicBoolean(false);
    /**
     * Set by a short tap and consumed by the next navigation that is handled as a click.
     */
    private AtomicBoolean clicked = new AtomicBoolean(false);
    /**
     * Time of the last impression in milliseconds, or 0 before one. It feeds the click's reporting
     * interval.
     */
    private long impressionTime = 0;
    private long lastTouchTime = 0;
    private volatile int clickDownX = 0;
    private volatile int clickDownY = 0;
    private volatile int clickUpX = 0;
    private volatile int clickUpY = 0;
    private AdData ad;

    /**
     * loading blocks new requests while one is in flight or a refresh timer is pending. loaded
     * marks a stored ad that can be rendered, and it blocks further requests until a carousel
     * refresh clears it.
     */
    private volatile boolean loading = false;
    private volatile boolean loaded = false;
    private volatile boolean autoRender = true;
    /**
     * Set by each render from its animate argument. It decides whether onPageFinished schedules
     * the impression.
     */
    private volatile boolean showOnRender = true;
    private volatile boolean carouselMode = false;
    private volatile boolean animationEnabled = false;
    private volatile boolean destroyed = false;

    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Hands any download that the page starts to DownloadHandler, together with the
            // current ad.
            DownloadHandler.startDownload(Uri.parse(url), ad);
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            // A listener that returns true has handled the close itself. Otherwise, or with no
            // listener, the view is hidden.
            if (closeListener == null || !closeListener.onClose()) {
                setVisibility(GONE);
            }
        }

        @Override
        public void onHideCustomView() {
            customViewHandler.hideCustomView();
            super.onHideCustomView();
        }

        @Override
        public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
            customViewHandler.showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }
    };

    private final android.view.View.OnTouchListener touchListener = new android.view.View.OnTouchListener() {
        @Override
        public boolean onTouch(android.view.View view, MotionEvent event) {
            long currentTime = System.currentTimeMillis();
            // Read before the down branch overwrites lastTouchTime, so it holds the previous down
            // time. Down at 1000 ms and up at 1150 ms is a click (150 < 200). Up at 1250 ms is
            // not. A new down at 1200 ms is consumed (200 < 300).
            long lastDownTime = lastTouchTime;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchTime = currentTime;
                    clickDownX = (int) event.getX();
                    clickDownY = (int) event.getY();

                    // swallow a second press that follows the previous one too quickly
                    if ((currentTime - lastDownTime) < 300L) {
                        // lastTouchTime was already updated, so a run of quick presses keeps being
                        // swallowed while each one follows the previous within 300 ms.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // a short press counts as a click
                    if ((currentTime - lastDownTime) < 200L) {
                        clickUpX = (int) event.getX();
                        clickUpY = (int) event.getY();
                        clicked.set(true);
                        view.performClick();
                    }
                    break;
            }
            // Returning false lets the WebView handle the event as usual.
            return false;
        }
    };

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Pages can report finished more than once. Only the first report after onPageStarted
            // runs the steps below.
            if (!pageLoaded.compareAndSet(false, true)) {
                return;
            }

            if (View.this.webView == null) return;
            if (animationEnabled) pageAnimator.playTransition(View.this.webView, getContext());
            WebViewHelper.injectScript(View.this.webView, ad);

            // Posted so that the layout change runs after the current callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (View.this.webView == null) return;
                    ViewGroup.LayoutParams layoutParams = View.this.webView.getLayoutParams();
                    // With a NaN aspect ratio the WebView fills the width and wraps its height,
                    // replacing the 1x1 placeholder that updateLayoutSize set.
                    if (Float.isNaN(size.getAspectRatio())) {
                        layoutParams.width = LayoutParams.MATCH_PARENT;
                        layoutParams.height = LayoutParams.WRAP_CONTENT;
                    } else {
                        // For an ad without its own viewport, a script pins the scale and sets the
                        // body height to 100/ratio vw. A ratio of 2.0 gives 50vw, so the body
                        // keeps the size's proportions at any width.
                        if (!ad.hasViewport()) {
                            // fix the page viewport and give the body the size's aspect ratio
                            String js = "javascript: " +
                                    "(function() {" +
                                    "    var meta = document.createElement('meta');" +
                                    "    meta.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0,minimum-scale=1.0, user-scalable=0';\n" +
                                    "    meta.name = 'viewport';" +
                                    "    document.getElementsByTagName('head')[0].appendChild(meta);" +
                                            "    document.body.style.height = '" + (100f / size.getAspectRatio()) + "vw';" +
                                            "    document.body.style.position = 'relative';" +
                                            "    document.body.style.margin = 0;" +
                                            "    document.body.style.padding = 0;" +
                                            "    document.body.style.overflow = 'hidden';" +
                                            "})();";
                            View.this.webView.loadUrl(js);
                        }
                        // Any dimension this view wraps is made to wrap in the WebView as well,
                        // replacing the fixed value computed earlier.
                        if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
                            layoutParams.width = LayoutParams.WRAP_CONTENT;
                        }
                        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                            layoutParams.height = LayoutParams.WRAP_CONTENT;
                        }
                    }
                    View.this.webView.setLayoutParams(layoutParams);

                    // A second layout pass in the same render stops here, so the rendered notice
                    // and the impression timer fire once per render.
                    if (!pageReady.compareAndSet(false, true)) {
                        return;
                    }
                    eventCenter.notifyRendered();

                    // Only renders started with animate true schedule the impression, one second
                    // later. Otherwise it waits for an explicit impressionReport call.
                    if (showOnRender) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                impressionReport();
                            }
                        }, 1000);
                    }
                }
            });
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Clears pageLoaded so that the next finish runs its steps again. When animation is
            // on, the outgoing page is captured for the transition.
            pageLoaded.set(false);
            if (View.this.webView == null) return;
            if (animationEnabled) pageAnimator.captureSnapshot(View.this.webView, getContext());
        }

        // API 23 and up. The int-code overload below returns early on those versions, so each
        // error is notified only once.
        @RequiresApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            eventCenter.notifyImpressionReceivedError(error.getErrorCode(), error.getDescription().toString());
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            // HTTP failures go through the same error notice, with the status code and reason
            // phrase.
            eventCenter.notifyImpressionReceivedError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
            eventCenter.notifyImpressionReceivedError(errorCode, description);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.toLowerCase().startsWith("javascript:")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (ad == null || !clicked.get()) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (!pageLoaded.get() || !pageReady.get()) {
                return true;
            }
            clicked.set(false);
            // Time from the impression to the click, or -1 if none was reported. An impression at
            // 10000 ms and a click at 12500 ms give 2500.
            long reportingInterval = impressionTime > 0 ? (System.currentTimeMillis() - impressionTime) : -1;

            HashMap<String, String> params = new HashMap<>();
            params.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
            params.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
            params.put("{xy_sdk_click_down_x}", Integer.toString(clickDownX));
            params.put("{xy_sdk_click_down_y}", Integer.toString(clickDownY));
            params.put("{xy_sdk_click_up_x}", Integer.toString(clickUpX));
            params.put("{xy_sdk_click_up_y}", Integer.toString(clickUpY));
            params.put("{xy_sdk_reporting_interval}", Long.toString(reportingInterval));
            // The click is reported and notified only when handleClick says the URL was handled.
            if (handleClick(url, params)) {
                ad.reportClick(params);
                eventCenter.notifyClicked();
            }
            return true;
        }
    };

    private AdLoadCallback adLoadCallback = new AdLoadCallback() {
        @Override
        public void onAdLoaded(final AdData ad, Exception error) {
            // A destroyed view ignores the result.
            if (webView == null) return;
            // On success the template and script go to AdHtmlHelper, the state flips to loaded,
            // the backoff resets, and the ad renders at once if auto render is on.
            if (error == null) {
                AdHtmlHelper.setTemplate(ad.getTemplate());
                AdHtmlHelper.setScript(ad.getScript());
                loading = false;
                loaded = true;
                clicked.set(false);
                View.this.ad = ad;

                eventCenter.notifyLoaded();
                videoController.setTracker(ad);
                retryDelay.set(1000);

                if (autoRender) {
                    renderAd(showOnRender);
                }
            } else {
                loading = false;
                eventCenter.notifyFailedToLoad(error);
                // The comparison uses the value before the increment, so a limit of 5 gives five
                // retries. The waits are 1000, 2000, 4000, 8000 and 16000 ms. Doubling stops once
                // the value reaches 30000, so the stored value settles at 32000. When the retries
                // run out, an impression-failed notice is sent.
                if (retryCount++ < maxRetries) {
                    // exponential backoff between retries
                    int delay = retryDelay.get();
                    if (delay < 30000) {
                        retryDelay.set(delay * 2);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    }, delay);
                } else {
                    eventCenter.notifyImpressionFailed();
                }
            }
        }
    };

    public View(Context context) {
        super(context);
        initView(context, null);
    }

    public View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void autoRetry(int count) {
        // Read at each failure, so the new limit applies to the next failed load.
        maxRetries = count;
    }

    /**
     * Marks the view destroyed and cancels all pending handler work. On KitKat and up, a detached
     * WebView is destroyed here. In other cases onDetachedFromWindow destroys it, since destroyed
     * is now set. All listeners and the video controller are then dropped.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            WebViewHelper.destroyView(webView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isAttachedToWindow()) {
                webView.destroy();
                webView = null;
            }
        }
        eventCenter.setListener((Listener) null);
        eventCenter.setDefaultCustomListener((DefaultCustomListener) null);
        eventCenter.clearCustomListeners();

        if (videoController != null) {
            videoController.setVideoListener(null);
            videoController = null;
        }
        closeListener = null;
    }

    public CustomListener getCustomListener(String name) {
        return eventCenter.getCustomListener(name);
    }

    public DefaultCustomListener getDefaultCustomListener() {
        return eventCenter.getDefaultCustomListener();
    }

    public Listener getListener() {
        return eventCenter.getListener();
    }

    public OnCloseListener getOnCloseListener() {
        return closeListener;
    }

    public com.tallara.adtalos.Size getSize() {
        return size;
    }

    public String getUnitId() {
        return unitId;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Does nothing until the page is loaded and ready, and does nothing after the first report of
     * this render. It records impressionTime for later clicks and sends the WebView's size,
     * on-screen rectangle and shown state.
     */
    public void impressionReport() {
        if (webView == null) return;
        if (!pageLoaded.get() || !pageReady.get()) return;
        if (!impressionSent.compareAndSet(false, true)) {
            return;
        }
        impressionTime = System.currentTimeMillis();

        Rect rect = new Rect();
        webView.getGlobalVisibleRect(rect);
        boolean visible = webView.isShown();
        HashMap<String, String> params = new HashMap<>();
        params.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
        params.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
        params.put("{xy_sdk_left}", Integer.toString(rect.left));
        params.put("{xy_sdk_right}", Integer.toString(rect.right));
        params.put("{xy_sdk_top}", Integer.toString(rect.top));
        params.put("{xy_sdk_bottom}", Integer.toString(rect.bottom));
        params.put("{xy_sdk_visible}", Boolean.toString(visible));
        ad.reportImpression(params);
        eventCenter.notifyImpressionFinished();
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public boolean isCarouselModeEnabled() {
        return carouselMode;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads with auto render on.
     */
    public void load(String unitId) {
        load(unitId, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Completes a destroy that was called while the view was attached.
        if (webView != null && destroyed) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible triggers loadAd; its own guards make this a no-op while a load is
        // running or an ad is loaded.
        if (visibility == android.view.View.VISIBLE) {
            loadAd();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining window focus also tries loadAd and sends the closed notice.
        if (hasWindowFocus) {
            loadAd();
            eventCenter.notifyClosed();
        }
    }

    public void pause() {
        WebViewHelper.pauseView(webView);
    }

    public void removeCustomListener(String name) {
        eventCenter.removeCustomListener(name);
    }

    /**
     * Renders the loaded ad at once, without waiting to be shown and without scheduling an
     * impression.
     */
    public void render() {
        renderAd(false);
    }

    public void resume() {
        WebViewHelper.resumeView(webView);
    }

    public void setAnimationEnabled(boolean enable) {
        this.animationEnabled = enable;
    }

    public void setCarouselModeEnabled(boolean value) {
        carouselMode = value;
    }

    public void setCustomListener(String name, CustomListener listener) {
        eventCenter.addCustomListener(name, listener);
    }

    public void setDefaultCustomListener(DefaultCustomListener listener) {
        eventCenter.setDefaultCustomListener(listener);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // Keeps the WebView's layer type in step with this view's.
        if (webView != null) webView.setLayerType(layerType, paint);
        super.setLayerType(layerType, paint);
    }

    public void setListener(Listener listener) {
        eventCenter.setListener(listener);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setSize(Size size) {
        this.size = size;
        // Clearing the flag makes updateLayoutSize recompute the WebView size the next time it
        // runs.
        layoutApplied.set(false);
    }

    public void show() {
        // Renders with animate true: it waits until the view is shown, and the impression follows
        // one second after the page finishes.
        renderAd(true);
    }

    public void load(String unitId, boolean autoRender) {
        // Only the first unit id is accepted. Later calls return at once, and so do calls after
        // initView read a unit id from XML.
        if (this.unitId != null) return;
        if (unitId == null) {
            throw new IllegalArgumentException("unitId can't be null");
        }
        this.unitId = unitId;
        this.autoRender = autoRender;
        loading = false;
        loaded = false;
        retryCount = 0;
        // Posted so that the request starts after the current message rather than inside the
        // caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }


    /**
     * Exposed to page scripts under WebViewHelper.jsInterfaceName. dispatch passes a named event
     * and its argument string to the EventCenter.
     */
    private class JavaScriptObject {
        @JavascriptInterface
        public void dispatch(String name, String args) {
            eventCenter.dispatchCustomEvent(name, args);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initView(Context context, AttributeSet attrs) {
        // A touch down reports a scroll change with equal old and new positions before normal
        // touch handling runs.
        webView = new WebView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                }
                return super.onTouchEvent(event);
            }
        };
        videoController = new VideoController(webView);
        customViewHandler = new CustomViewHandler(webView);

        WebViewHelper.configureView(webView);
        WebViewHelper.applySettings(webView.getSettings());

        webView.addJavascriptInterface(jsBridge, WebViewHelper.jsInterfaceName);
        webView.setOnTouchListener(touchListener);
        webView.setDownloadListener(downloadListener);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.View);
        // Added with a 0x0 size. updateLayoutSize or the post-load layout pass sets the real size
        // later.
        addView(webView, new RelativeLayout.LayoutParams(0, 0));

        // Page scripts can send a "close" event, which follows the same hide rule as
        // onCloseWindow.
        eventCenter.addCustomListener("close", new CustomListener() {
            @Override
            public void on(String args) {
                if (closeListener == null || !closeListener.onClose()) {
                    setVisibility(GONE);
                }
            }
        });

        if (typedArray == null) return;
        int width = typedArray.getInt(R.styleable.View_unit_width, 0);
        int height = typedArray.getInt(R.styleable.View_unit_height, 0);
        // An explicit width and height, both nonzero, take priority. Otherwise unit_size picks a
        // preset by index. Any other value leaves size null, and loadAd then never sends a
        // request.
        if (width != 0 && height != 0) {
            size = new Size(width, height);
        }
        unitId = typedArray.getString(R.styleable.View_unit_id);
        if (size == null) {
            int type = typedArray.getInt(R.styleable.View_unit_size, -1);
            switch (type) {
                case 0:
                    size = Size.BANNER;
                    break;
                case 1:
                    size = Size.NATIVE;
                    break;
                case 2:
                    size = Size.NATIVE_2TO1;
                    break;
                case 3:
                    size = Size.NATIVE_3TO2;
                    break;
                case 4:
                    size = Size.NATIVE_16TO9;
                    break;
                case 5:
                    size = Size.NATIVE_4TO3;
                    break;
                case 6:
                    size = Size.NATIVE_1TO1;
                    break;
                case 7:
                    size = Size.NATIVE_11TO4;
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    private void updateLayoutSize() {
        // Runs once per size. A NaN ratio gives a 1x1 placeholder. When both parent dimensions
        // wrap, the size's own pixels are used. When one dimension wraps, it is derived from the
        // other, or from the screen when the other is negative, such as match_parent. Width 600
        // with ratio 2.0 gives height 300. A match_parent width on a 1080 px screen with ratio
        // 16/9 gives 607.
        if (!layoutApplied.compareAndSet(false, true)) {
            return;
        }
        ViewGroup.LayoutParams parentLayoutParams = getLayoutParams();
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        if (parentLayoutParams == null) {
            size = Size.NATIVE;
        }
        if (Float.isNaN(size.getAspectRatio())) {
            layoutParams.width = 1;
            layoutParams.height = 1;
        } else if (parentLayoutParams.width == LayoutParams.WRAP_CONTENT && parentLayoutParams.height == LayoutParams.WRAP_CONTENT) {
            layoutParams.width = size.getWidthInPixels();
            layoutParams.height = size.getHeightInPixels();
        } else {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            // Real metrics include the system bars and need API 17. Older versions use the app
            // display area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }
            int sw = metrics.widthPixels;
            int sh = metrics.heightPixels;

            if (parentLayoutParams.width == LayoutParams.WRAP_CONTENT) {
                layoutParams.height = parentLayoutParams.height;
                if (parentLayoutParams.height < 0) {
                    layoutParams.width = (int) (sh * size.getAspectRatio());
                } else {
                    layoutParams.width = (int) (parentLayoutParams.height * size.getAspectRatio());
                }
            } else if (parentLayoutParams.height == LayoutParams.WRAP_CONTENT) {
                layoutParams.width = parentLayoutParams.width;
                if (parentLayoutParams.width < 0) {
                    layoutParams.height = (int) (sw / size.getAspectRatio());
                } else {
                    layoutParams.height = (int) (parentLayoutParams.width / size.getAspectRatio());
                }
            } else {
                layoutParams.width = parentLayoutParams.width;
                layoutParams.height = parentLayoutParams.height;
            }
        }

        webView.setLayoutParams(layoutParams);
    }

    private void loadAd() {
        // Runs only when idle with a unit id, a size and a WebView. Setting loading here blocks
        // duplicate requests until the callback.
        if (loading || loaded || unitId == null || size == null) return;
        if (webView == null) return;
        loading = true;
        int widthInPixels = size.getWidthInPixels();
        int heightInPixels = size.getHeightInPixels();
        // A NaN ratio sends the request at the NATIVE_2TO1 pixel size.
        if (Float.isNaN(size.getAspectRatio())) {
            widthInPixels = Size.NATIVE_2TO1.getWidthInPixels();
            heightInPixels = Size.NATIVE_2TO1.getHeightInPixels();
        }
        if (!Float.isNaN(size.getAspectRatio()) && autoRender) {
            updateLayoutSize();
        }
        // A WebView already laid out larger than 1x1 sends its real size instead. The 1x1
        // placeholder is excluded by the strict comparison.
        if (webView.getWidth() > 1 && webView.getHeight() > 1) {
            widthInPixels = webView.getWidth();
            heightInPixels = webView.getHeight();
        }
        AdRequester.sendRequest(unitId, widthInPixels, heightInPixels, adLoadCallback);
    }

    private void renderAd(final boolean animate) {
        // Needs a loaded ad. The layout is applied here in the cases that loadAd skipped: a NaN
        // ratio or manual rendering.
        if (!loaded) return;
        if (webView == null) return;
        pageReady.set(false);
        if (Float.isNaN(size.getAspectRatio()) || !autoRender) {
            updateLayoutSize();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) return;
                Rect rect = new Rect();
                boolean visible = webView.isShown();
                // An animated render waits until the view is shown, checking every 100 ms, so the
                // impression is timed from when the ad can be seen.
                if (animate && !visible) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            renderAd(true);
                        }
                    }, 100);
                    return;
                }

                showOnRender = animate;
                impressionSent.set(false);
                impressionTime = 0;

                // resumeTimers restarts JavaScript timers for all WebViews in the process, which
                // may have been paused.
                webView.resumeTimers();
                if (ad.isUrlContent()) {
                    webView.loadUrl(ad.getUrl());
                } else {
                    String html = AdHtmlHelper.buildHtml(ad);
                    webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
                }
                scheduleRefresh();
            }
        });
    }

    private void scheduleRefresh() {
        // The interval is in seconds, so 30 becomes 30000 ms. A positive interval keeps loading
        // true until the timer fires, so no other request starts before it. In carousel mode the
        // timer then clears loaded and reloads. Otherwise the ad stays loaded and only loading is
        // cleared.
        int interval = ad.getRefreshInterval();
        interval *= 1000;

        if (interval > 0) {
            loading = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    if (carouselMode) {
                        loaded = false;
                        retryCount = 0;
                        loadAd();
                    }
                }
            }, interval);
        }
    }

    private boolean handleClick(String url, HashMap<String, String> params) {
        // Passes the click URL, ad and parameters to WebViewHelper.handleAction. A true result
        // means the click counts and is reported.
        return WebViewHelper.handleAction(getContext(), eventCenter, unitId, ad, url, true, params);
    }

    public interface OnCloseListener {
        /**
         * Return true when the close has been handled; the view then stays visible.
         */
        boolean onClose();
    }
}
