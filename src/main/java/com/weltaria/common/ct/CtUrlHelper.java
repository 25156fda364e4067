package com.weltaria.common.ct;

import com.weltaria.common.UserApp;

/** Resource ids by name. */
public class CtUrlHelper {

    public static int getIdByName(String type, String name) {
        UserApp app = UserApp.curApp();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /** "res://drawable//ic_ad_close" gives the id of drawable ic_ad_close. */
    public static int getAndroidResourceIdOfURL(String url) {
        String[] parts = url.substring("res://".length()).split("/+");
        return getIdByName(parts[0], parts[1]);
    }
}
