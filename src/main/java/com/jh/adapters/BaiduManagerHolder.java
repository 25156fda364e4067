package com.jh.adapters;

import android.content.Context;

import com.baidu.mobads.AdView;

public class BaiduManagerHolder {
    private static BaiduManagerHolder instance;
    private boolean isInit = false;

    public static synchronized BaiduManagerHolder getInstance() {
        if (instance == null) {
            instance = new BaiduManagerHolder();
        }
        return instance;
    }

    public void init(Context ctx, String appid) {
        if (isInit) {
            return;
        }
        AdView.setAppId(ctx, appid);
        isInit = true;
    }
}
