/*
 * Builds a full-screen in-app browser inside a host Activity: a white header with back and close
 * labels and a title, a thin green progress strip, a WebView, and a bottom bar that also closes.
 * onCreate must run before anything else, because it reads the online and offline URLs from the
 * Activity's intent extras, picks one and then builds every view. The WebViewClient resets the
 * progress strip on each page start and switches to the offline URL on load or SSL errors. The
 * WebChromeClient widens the strip and copies the page title into the header. Back taps and key
 * releases stop a loading page, step back in history or finish the Activity.
 */
package com.weltaria.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallara.feedback.FeedBackAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.CommonUtil;

public class GameWebView {
    /**
     * url holds the address chosen for loading; loadOfflineUrl compares it with offlineUrl to
     * decide whether a fallback is still possible.
     */
    private String onlineUrl, offlineUrl, url;
    private WebView webView;
    private LinearLayout progress;
    private TextView tv_title;

    private Activity act;
    /**
     * Set in initUIView and used both for the header title width and as the full width of the
     * progress strip.
     */
    private int screenWidth;
    /**
     * Height of the progress strip in raw pixels, not dp.
     */
    private final int progressHeight = 4;
    private LinearLayout rootLayout;

    /**
     * The extra keys written here must match the ones onCreate reads. Nothing is started when the
     * activity is null or already finishing.
     */
    public static void showWebView(Activity act, String online_url, String offline_url) {
        if (act == null || act.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("onlineUrl", online_url);
        bundle.putString("offlineUrl", offline_url);
        act.startActivity(new Intent(act, FeedBackAct.class).putExtras(bundle));
    }

    public void onCreate(Activity activity) {
        this.act = activity;

        rootLayout = new LinearLayout(activity);

        rootLayout.setBackgroundColor(Color.argb(255, 30, 30, 30));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams matchLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView layers the layout over the Activity's existing content instead of
        // replacing it.
        activity.addContentView(rootLayout, matchLayout);

        // The intent must carry extras; bundle is dereferenced without a null check.
        Bundle bundle = activity.getIntent().getExtras();
        onlineUrl = bundle.getString("onlineUrl");
        offlineUrl = bundle.getString("offlineUrl");
        String network = NetUtil.checkNetworkType(UserAppEnv.getAppMain());
        // Offline is the default. Online is used only when a network type string is reported and
        // the online URL is non-empty; with no network, checkNetworkType returning empty keeps
        // offlineUrl.
        url = offlineUrl;
        if (!TextUtils.isEmpty(network) && !TextUtils.isEmpty(onlineUrl)) {
            url = onlineUrl;
        }
        initUIView(url);
    }

    private void initUIView(String url) {
        // initUIView builds the view tree top to bottom in rootLayout's vertical order: header,
        // progress strip, then the web area.
        this.screenWidth = BaseActivityHelper.getScreenWidth(act);
        ViewGroup.LayoutParams relavParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout relativeLayout = new RelativeLayout(act);
        relativeLayout.setPadding(15, 15, 15, 15);
        relativeLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(relativeLayout, relavParams);

        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        TextView backView = new TextView(act);
        // Texts and the background are resolved by resource name at runtime, so the named string
        // and drawable resources must exist in the app package.
        backView.setText(CtUrlHelper.getIdByName("string", "back"));
        backView.setTextColor(Color.WHITE);
        backView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "back"));

        relativeLayout.addView(backView, leftParams);
        backView.setOnClickListener(backLintenre);

        // The title takes 60% of the screen width, for example 648 px on a 1080 px screen, and is
        // ellipsized at the end when longer.
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth * 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tv_title = new TextView(act);
        tv_title.setSingleLine();
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setGravity(Gravity.CENTER);
        // Starts with the optional "title" extra; onReceivedTitle replaces it once the page
        // reports its own title.
        tv_title.setText(act.getIntent().getStringExtra("title"));
        tv_title.setTextColor(Color.parseColor("#333333"));
        relativeLayout.addView(tv_title, centerParams);

        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        TextView closeView = new TextView(act);
        closeView.setText(CtUrlHelper.getIdByName("string", "close"));
        closeView.setTextColor(Color.parseColor("#333333"));
        relativeLayout.addView(closeView, rightParams);
        closeView.setOnClickListener(closeLintenre);

        progress = new LinearLayout(act);
        progress.setBackgroundColor(Color.argb(255, 0, 225, 0));
        // The strip starts at zero width and is resized by onPageStarted and onProgressChanged.
        rootLayout.addView(progress, new LinearLayout.LayoutParams(0, progressHeight));

        RelativeLayout webLayout = new RelativeLayout(act);
        webLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
        rootLayout.addView(webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int closeHeight = CommonUtil.dip2px(act, 45);
        LinearLayout backButton = new LinearLayout(act);
        backButton.setBackgroundColor(Color.argb(255, 153, 204, 255));
        // A fixed id is needed so the WebView's ABOVE rule can reference this bar; without it the
        // WebView would overlap the bottom bar.
        backButton.setId(10000);
        backButton.setOnClickListener(closeLintenre);

        RelativeLayout.LayoutParams closeBackParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                closeHeight);
        closeBackParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        webLayout.addView(backButton, closeBackParams);

        TextView closeText = new TextView(act);
        closeText.setText(CtUrlHelper.getIdByName("string", "dbt_know"));
        closeText.setGravity(Gravity.CENTER);
        closeText.setTextColor(Color.argb(255, 255, 255, 255));
        // Setting the size on the Paint is in raw pixels, not sp.
        closeText.getPaint().setTextSize(36);
        backButton.addView(closeText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView = new WebView(act);
        initWebViewSettings(webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webParams.addRule(RelativeLayout.ABOVE, backButton.getId());
        webLayout.addView(webView, webParams);
    }

    private WebViewClient client = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                UserApp.LogD("URL为空");
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Collapses the strip to zero width each time a page starts, so progress restarts from
            // empty.
            progress.setLayoutParams(new LinearLayout.LayoutParams(0, progressHeight));
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // After the base handling of the SSL error, the page falls back to the offline URL.
            loadOfflineUrl();// 加载本地Url
        }

        // oldApi调用
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadOfflineUrl();// 加载本地Url
        };

        // newApi调用
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame())
                loadOfflineUrl();// 加载本地Url
        };
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Width is screenWidth times the percentage, for example 1080 px at 50 gives 540 px;
            // at 100 the strip spans the screen.
            progress.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * (newProgress / 100.0f)), progressHeight));
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Overwrites the header text, including any title passed in the intent.
            tv_title.setText(title);
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Bound to the header back label; shares its logic with onKeyUp.
     */
    View.OnClickListener backLintenre = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            backCallBack();
        }
    };
    /**
     * Bound to both the header close label and the bottom bar.
     */
    View.OnClickListener closeLintenre = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 初始化webview设置
     *
     * @param webView
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 开启JavaScript支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);// html5视频自动播放
        }
        // 图片方面
        webSettings.setLoadsImagesAutomatically(true); // 设置是否加载图片
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 优先加载可视页面
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容自适应大小屏幕

        // 缓存方面
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages will not load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    // drawable实现
    public static LayerDrawable getProgressBarLayerDrawable() {
        // Returns a flat green fill wrapped in a horizontal ClipDrawable inside a LayerDrawable;
        // the clip level, from 0 to 10000, decides how much of the width shows.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(0);
        drawable.setColor(Color.rgb(0x53, 0xbd, 0x4c));

        ClipDrawable clipDrawable = new ClipDrawable(drawable, 2, ClipDrawable.HORIZONTAL);
        Drawable[] drawableArray = {clipDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArray);
        return layerDrawable;
    }

    /**
     * Falls back at most once: after switching, url equals offlineUrl, so later errors on the
     * offline page do nothing instead of reloading in a loop. Nothing happens when there is no
     * WebView yet, or when either URL is empty.
     */
    private void loadOfflineUrl() {
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(offlineUrl))
            return;
        if (TextUtils.isEmpty(url))
            return;
        if (!url.equals(offlineUrl)) {
            url = offlineUrl;
            webView.loadUrl(url);
            UserApp.showToast(act, "打开失败");
        }
    }

    /**
     * Consumes every key press so the release in onKeyUp drives navigation.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Any key release, not only Back, runs the back logic.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        backCallBack();
        return true;
    }

    /**
     * Progress under 100 means a load is in progress, so the first back only stops it; once
     * loaded, back walks history and finishes the Activity when history is empty.
     */
    private void backCallBack() {
        if (webView.getProgress() < 100) {
            webView.stopLoading();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Clears history and the cache, including disk files because of the true flag, before
     * finishing; webView must already be built by onCreate.
     */
    public void finish() {
        webView.clearHistory();
        webView.clearCache(true);
        act.finish();
    }

}
