package com.weltaria.common.ct;

import com.weltaria.common.UserApp;

/** 按名字取资源id */
public class CtUrlHelper {

    public static int getIdByName(String type, String name) {
        UserApp app = UserApp.curApp();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    // "res://drawable//ic_ad_close" 取drawable ic_ad_close的id
    public static int getAndroidResourceIdOfURL(String url) {
        String[] parts = url.substring("res://".length()).split("/+");
        return getIdByName(parts[0], parts[1]);
    }
}
