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

     final static String jsInterfaceName = AdLoader.decode("YWR0YWxvcw==");

     @SuppressLint("SetJavaScriptEnabled")
     static void applySettings(WebSettings settings) {
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setSaveFormData(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        try {
            if(Build.VERSION.SDK_INT >= 19) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RemoteLogger.error("Helper.init.setLayoutAlgorithm", e);
        }
        if(Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

     static void configureView(final WebView webView) {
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

     static void pauseView(final WebView webView) {
        webView.onPause();
    }

     static void resumeView(final WebView webView) {
        webView.onResume();
        webView.resumeTimers();
    }

     static void destroyView(final WebView webView) {
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setOnTouchListener(null);
        webView.setDownloadListener(null);
        webView.removeJavascriptInterface(jsInterfaceName);
        final ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.removeAllViews();
    }

     // Appends a script tag to the page once the document has finished loading.
     static void injectScript(final WebView webView, final AdData adData) {
        String url = null;
        if (!adData.isDirectScript()) {
            url = AdHtmlHelper.resolveScriptUrl(adData.getScriptKey());
            if (url != null) {
                url += "?" + adData.getQuery();
            }
        }
        String jsString = "javascript:(function() {"
                + "    var inject = function() {"
                + "        var js = document.createElement('script');"
                + "        js.src='"
                + (url == null ? adData.getScriptUrl() : url)
                + "';"
                + "        document.body.appendChild(js);"
                + "    };"
                + "    if (document.readyState == 'complete') {"
                + "        inject();"
                + "    } else {"
                + "        document.addEventListener('readystatechange', function() {"
                + "            if (document.readyState == 'complete') {"
                + "                inject();"
                + "            }"
                + "        });"
                + "    }"
                + "})();";

         webView.loadUrl(jsString);
    }

    static boolean handleAction(final Context context, final EventCenter eventCenter, String id, final AdData adData, final String url, boolean willFinish, HashMap<String, String> macros) {
        final Uri uri = Uri.parse(AdData.replaceMacros(url, macros));

        switch(adData.getAction()) {
            case 1:
                openInApp(context, eventCenter, id, adData, url, willFinish);
                return true;
            case 2:
                try {
                    openExternal(context, eventCenter, uri, willFinish);
                } catch (ActivityNotFoundException e1) {
                    openInApp(context, eventCenter, id, adData, url, willFinish);
                }
                return true;
            case 3:
            case 4:
                try {
                    openExternal(context, eventCenter, uri, willFinish);
                } catch (ActivityNotFoundException e1) {
                    RemoteLogger.reportError("Open Map or Diag", e1, new HashMap<String, Object>() {{
                        put("link_in_html", uri.toString());
                        put("deeplink_url", adData.getDeeplinkUrl());
                        put("target_url", adData.getDeeplinkUrl());
                    }});
                }
                return true;
            case 5:
            case 8:
                return true;
            case 6:
                DownloadHandler.download(uri, adData);
                return true;
            case 7:
                RemoteLogger.debug("DeepLink", "Open DeepLink", new HashMap<String, Object>() {{
                    put("link_in_html", uri.toString());
                    put("deeplink_url", adData.getDeeplinkUrl());
                    put("target_url", adData.getDeeplinkUrl());
                }});
                if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                    try {
                        openExternal(context, eventCenter, uri, willFinish);
                        return true;
                    } catch (ActivityNotFoundException e) {}
                }
                if (adData.getDeeplinkUrl() != null && !adData.getDeeplinkUrl().isEmpty()) {
                    try {
                        openExternal(context, eventCenter, Uri.parse(adData.getDeeplinkUrl()), willFinish);
                        return true;
                    } catch (ActivityNotFoundException e) {}
                }
                if (adData.getTargetUrl() != null && !adData.getTargetUrl().isEmpty()) {
                    try {
                        openExternal(context, eventCenter, Uri.parse(adData.getTargetUrl()), willFinish);
                        return true;
                    } catch (ActivityNotFoundException e) {}
                }
                try {
                    openExternal(context, eventCenter, uri, willFinish);
                } catch (ActivityNotFoundException e1) {
                    RemoteLogger.reportError("DeepLink", e1, new HashMap<String, Object>() {{
                        put("link_in_html", uri.toString());
                        put("deeplink_url", adData.getDeeplinkUrl());
                        put("target_url", adData.getTargetUrl());
                    }});
                }
                return true;
            case 9:
                adData.handleLink(url);
                return true;
            default:
                RemoteLogger.wtf("Invalid Action Value", "" + adData.getAction());
                return false;
        }
    }

     static void startActivitySafely(final Context context, final Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void openInApp(final Context context , final EventCenter eventCenter, final String id, final AdData data, final String url, boolean willFinish) {
        final Uri uri = Uri.parse(url);
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            try {
                openExternal(context, eventCenter, uri, willFinish);
            } catch (final ActivityNotFoundException e1) {
                RemoteLogger.warn("openInApp", e1, new HashMap<String, Object>() {{
                    put("unitId", id);
                }});
            }
            return;
        }

        final Intent intent = new Intent(context, LandingPageActivity.class);
        intent.setData(uri);
        intent.putExtra("data", data.getData().toString());
        startActivitySafely(context, intent);
        if (willFinish) {
            eventCenter.notifyFinish();
        }
    }

    private static void openExternal(Context context, EventCenter eventCenter, final Uri uri, boolean willFinish) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivitySafely(context, intent);
        if (willFinish) {
            eventCenter.notifyFinish();
        }
        eventCenter.notifyOpened();
    }
}
