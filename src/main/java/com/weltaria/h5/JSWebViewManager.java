package com.weltaria.h5;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * Contract fetched through DBTClient by class, used to create the helper's web views.
 */
@Keep
public interface JSWebViewManager {
    //这是需要被app 工程 通过反射调用实现的 接口
    String TAG = "JSWebViewManager";
    void initInApplication(Context context);

    DBTWebView createWebView(Context context);
}
