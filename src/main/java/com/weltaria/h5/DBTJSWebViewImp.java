/*
 * Adapts a platform WebView, created as a JSWebView, to the DBTWebView interface. Each method
 * forwards its call to that view unchanged, so the helper depends only on the interface.
 */
package com.weltaria.h5;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.weltaria.game.GameActHelper;

//对DBTWebView的实现
public class DBTJSWebViewImp implements DBTWebView {
    /**
     * Created once for each wrapper; getView hands it out so callers can add it to a layout.
     */
    private WebView webView;
    public DBTJSWebViewImp(Context context){
        webView = new JSWebView(context);
    }

    @Override
    public Object getParent() {
        return webView.getParent();
    }

    @Override
    public void loadUrl(String url) {
            webView.loadUrl(url);
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void startAnimation(TranslateAnimation animation) {
        webView.startAnimation(animation);
    }

    @Override
    public void setVisibility(int status) {
        webView.setVisibility(status);
    }

    @Override
    public void clearAnimation() {
        webView.clearAnimation();
    }

    @Override
    public void destroy() {
        // After this the wrapper must not be used; DBTJSHelper drops its reference right after.
        webView.destroy();
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void addJavascriptInterface(GameActHelper gameActHelper, String interfaceName) {
        webView.addJavascriptInterface(gameActHelper,interfaceName);
    }

    @Override
    public void evaluateJavascript(String javascript, final DBTValueCallback<String> valueCallback) {
        // Forwards the platform result to valueCallback, which must be non-null because it is
        // called without a check.
        webView.evaluateJavascript(javascript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                valueCallback.onReceiveValue(value);
            }
        });
    }
}
