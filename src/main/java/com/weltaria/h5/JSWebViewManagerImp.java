package com.weltaria.h5;

import android.content.Context;
import android.support.annotation.Keep;

import com.weltaria.common.UserApp;

/**
 * Default manager registered by name in DBTJSHelper.initInApplication. Initialization only logs,
 * and each createWebView call returns a new DBTJSWebViewImp.
 */
@Keep
public class JSWebViewManagerImp  implements JSWebViewManager{

    @Override
    public void initInApplication(Context context) {
        UserApp.LogD(TAG,"JSWebViewManagerImp initInApplication" );
    }

    @Override
    public DBTWebView createWebView(Context context) {
        UserApp.LogD(TAG,"JSWebViewManagerImp createWebView" );
        return new DBTJSWebViewImp(context);
    }
}
