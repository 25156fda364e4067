/*
 * The web view operations DBTJSHelper needs, so the concrete view can be swapped by the manager
 * implementation.
 */
package com.weltaria.h5;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.weltaria.game.GameActHelper;

public interface DBTWebView {
    /**
     * Returns null while the view is not attached; showWebView relies on this to decide whether to
     * attach it.
     */
    Object getParent();

    void loadUrl(String url);

    String getOriginalUrl();

    String getUrl();

    void startAnimation(TranslateAnimation animation);

    void setVisibility(int status);

    void clearAnimation();

    void destroy();

    View getView();

    void addJavascriptInterface(GameActHelper gameActHelper, String interfaceName);

    void evaluateJavascript(String javascript, DBTValueCallback<String> valueCall);
}
