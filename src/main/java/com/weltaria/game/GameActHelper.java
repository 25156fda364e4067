package com.weltaria.game;

import android.webkit.JavascriptInterface;

import com.weltaria.h5.DBTJSHelper;

/** The game's entry to the framework; handed to H5 games as the JS interface "GameActHelper". */
public class GameActHelper {

    public GameActHelper() {
    }

    /** 1: an overseas app; 0: this build, for the domestic market (GDT, TT, KS, Baidu ads). */
    public static int getAppLocal() {
        return 0;
    }

    //js 异步方法的结果: 带着 app 给的 key 回调
    @JavascriptInterface
    public void jsCallbackApp(String key, String result) {
        DBTJSHelper.jsCallbackApp(key, result);
    }
}
