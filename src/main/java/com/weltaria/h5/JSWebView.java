package com.weltaria.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

//运行本地 H5 小游戏的 WebView
public class JSWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public JSWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
