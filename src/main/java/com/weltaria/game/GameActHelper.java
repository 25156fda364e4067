package com.weltaria.game;

import android.webkit.JavascriptInterface;

import com.weltaria.h5.DBTJSHelper;

/** 游戏调用框架的入口; 作为JS接口"GameActHelper"交给H5游戏 */
public class GameActHelper {

    public GameActHelper() {
    }

    // 1 海外包; 0 国内包 (广点通、头条、快手、百度广告)
    public static int getAppLocal() {
        return 0;
    }

    //js 异步方法的结果: 带着 app 给的 key 回调
    @JavascriptInterface
    public void jsCallbackApp(String key, String result) {
        DBTJSHelper.jsCallbackApp(key, result);
    }
}
