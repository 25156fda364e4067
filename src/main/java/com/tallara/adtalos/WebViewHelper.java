/*
 * Static helpers for the ad WebViews: settings and view setup, pause, resume and teardown,
 * injecting the ad script into a loaded page, and routing a clicked URL by the ad's action code.
 * handleAction chooses among LandingPageActivity, an external ACTION_VIEW intent, DownloadHandler
 * and the AdData itself. openInApp and openExternal report opened and left-application events
 * through the EventCenter.
 */
package com.tallara.adtalos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;

final class WebViewHelper {
    /**
     * destroyView removes the JavaScript interface registered under this name.
     */
    static final String jsInterfaceName = AdLoader.decode("YWR0YWxvcw==");

    @SuppressLint("SetJavaScriptEnabled")
    static void applySettings(WebSettings settings) {
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Pages cannot open windows by themselves, and with multiple windows off, links that
        // target a new window load in this same WebView.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setSaveFormData(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // for HTML5
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // fit the page to the screen
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs loaded here cannot read other files or other origins, although plain file
            // access stays on above.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets ad audio and video start without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Wrapped so that a WebView rejecting this layout algorithm only logs the error, and the
        // remaining settings still apply.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RemoteLogger.error("Helper.init.setLayoutAlgorithm", e);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page cannot load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    static void configureView(WebView webView) {
        // The view neither scrolls visibly nor shows bars or fading edges, and the transparent
        // background lets the host layout show through where the page draws nothing.
        webView.setScrollContainer(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.setBackgroundColor(0x00000000);
    }

    static void pauseView(WebView webView) {
        // Only this WebView is paused, and JavaScript timers keep running.
        webView.onPause();
    }

    static void resumeView(WebView webView) {
        // resumeTimers applies to every WebView in the process, not just this one.
        webView.onResume();
        webView.resumeTimers();
    }

    static void destroyView(WebView webView) {
        // Clients and listeners are detached before the view leaves its parent, so no further
        // callbacks reach the ad code.
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setOnTouchListener(null);
        webView.setDownloadListener(null);
        webView.removeJavascriptInterface(jsInterfaceName);
        if (webView.getParent() != null) {
            ((ViewGroup)webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
    }

    static void injectScript(WebView webView, AdData adData) {
        String mraidUrl = null;
        // A locally cached copy of the script is used unless the ad asks for the remote one, with
        // the ad's script parameters after "?". With no cached URL, getScriptUrl is used instead.
        if (!adData.useRemoteScript()) {
            String staticUrl = ScriptCache.getCachedUrl(adData.getScriptKey());
            if (staticUrl != null) {
                mraidUrl = staticUrl + "?" + adData.getScriptParams();
            }
        }
        // The script element is created only once document.readyState is complete, either at once
        // or from the readystatechange listener, so document.body exists when it is appended.
        String script = "javascript:(function() {" +
                "    var inject = function() {" +
                "        var js = document.createElement('script');" +
                "        js.src='" + (mraidUrl == null ? adData.getScriptUrl() : mraidUrl) + "';" +
                "        document.body.appendChild(js);" +
                "    };" +
                "    if (document.readyState == 'complete') {" +
                "        inject();" +
                "    } else {" +
                "        document.addEventListener('readystatechange', function() {" +
                "            if (document.readyState == 'complete') {" +
                "                inject();" +
                "            }" +
                "        });" +
                "    }" +
                "})();";
        webView.loadUrl(script);
    }

    static boolean handleAction(final Context context, final EventCenter eventCenter, String unitId,
                               final AdData adData, String url, boolean fromTouch, HashMap<String, String> macroValues) {
        // Macros are replaced before parsing; only case 9 receives the raw url.
        final Uri uri = Uri.parse(AdData.replaceMacros(url, macroValues));
        switch (adData.getAction()) {
            case 7:
                RemoteLogger.debug("DeepLink", "Open DeepLink",
                        new HashMap<String, Object>() {{
                            put("link_in_html", uri.toString());
                            put("deeplink_url", adData.getDeeplinkUrl());
                            put("target_url", adData.getTargetUrl());
                        }});
                // Tries in order: the page link if it is not http or https, the deeplink URL, the
                // target URL, and finally the page link again. The first start that does not throw
                // ActivityNotFoundException wins, and this case returns true even when all of them
                // fail, after logging.
                if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                    try {
                        openExternal(context, eventCenter, uri, fromTouch);
                        return true;
                    } catch (ActivityNotFoundException e) {
                    }
                }
                if (adData.getDeeplinkUrl() != null && !adData.getDeeplinkUrl().isEmpty()) {
                    try {
                        openExternal(context, eventCenter, Uri.parse(adData.getDeeplinkUrl()), fromTouch);
                        return true;
                    } catch (ActivityNotFoundException e) {
                    }
                }
                if (adData.getTargetUrl() != null && !adData.getTargetUrl().isEmpty()) {
                    try {
                        openExternal(context, eventCenter, Uri.parse(adData.getTargetUrl()), fromTouch);
                        return true;
                    } catch (ActivityNotFoundException e) {
                    }
                }
                try {
                    openExternal(context, eventCenter, uri, fromTouch);
                    return true;
                } catch (ActivityNotFoundException e) {
                    RemoteLogger.error("DeepLink", e, new HashMap<String, Object>() {{
                        put("link_in_html", uri.toString());
                        put("deeplink_url", adData.getDeeplinkUrl());
                        put("target_url", adData.getTargetUrl());
                    }});
                    return true;
                }
            case 1:
                openInApp(context, eventCenter, unitId, adData, uri.toString(), fromTouch);
                return true;
            // On failure this case breaks out of the switch and falls back to openInApp below,
            // which opens http links in LandingPageActivity.
            case 2:
                try {
                    openExternal(context, eventCenter, uri, fromTouch);
                    return true;
                } catch (ActivityNotFoundException e) {
                    break;
                }
            // A failure is logged but still counts as handled.
            case 3:
            case 4:
                try {
                    openExternal(context, eventCenter, uri, fromTouch);
                    return true;
                } catch (ActivityNotFoundException e) {
                    RemoteLogger.error("Open Map or Diag", e, new HashMap<String, Object>() {{
                        put("link_in_html", uri.toString());
                        put("deeplink_url", adData.getDeeplinkUrl());
                        put("target_url", adData.getTargetUrl());
                    }});
                    return true;
                }
            case 6:
                DownloadHandler.startDownload(uri, adData);
                return true;
            // Handled with no navigation.
            case 5:
            case 8:
                return true;
            case 9:
                adData.handleUrl(url);
                return true;
            // Only an unknown code returns false.
            default:
                RemoteLogger.wtf("Invalid Action Value", "" + adData.getAction());
                return false;
        }
        openInApp(context, eventCenter, unitId, adData, uri.toString(), fromTouch);
        return true;
    }

    /**
     * An Activity context can start an activity in its own task; any other context needs
     * FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
     */
    static void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void openInApp(Context context, EventCenter eventCenter, final String unitId, AdData adData, String url, boolean openEvent) {
        Uri uri = Uri.parse(url);
        // The scheme check ignores case. Non-http links go to openExternal, and if no app handles
        // them the failure is logged and nothing opens.
        if (!url.toLowerCase().startsWith("http://")
                && !url.toLowerCase().startsWith("https://")) {
            try {
                // not http scheme
                openExternal(context, eventCenter, uri, openEvent);
            } catch (ActivityNotFoundException e) {
                RemoteLogger.warn("openInApp", e,
                        new HashMap<String, Object>() {{
                            put("unitId", unitId);
                        }});
            }
            return;
        }
        Intent intent = new Intent(context, LandingPageActivity.class);
        intent.setData(uri);
        // The landing page receives the whole ad data as a string extra under "data".
        intent.putExtra("data", adData.getData().toString());
        startActivitySafely(context, intent);
        if (openEvent) {
            eventCenter.notifyOpened();
        }
    }

    /**
     * An ActivityNotFoundException from startActivity propagates before any event is sent, so a
     * failed attempt reports nothing and handleAction can try the next URL. A successful start
     * reports opened only when openEvent is set, and left-application every time.
     */
    private static void openExternal(Context context, EventCenter eventCenter, Uri uri, boolean openEvent) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivitySafely(context, intent);
        if (openEvent) {
            eventCenter.notifyOpened();
        }
        eventCenter.notifyLeftApplication();
    }
}
