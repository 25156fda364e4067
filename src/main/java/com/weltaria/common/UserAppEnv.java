package com.weltaria.common;

import android.content.Context;

/** The app's environment: the running application's context. */
public class UserAppEnv {

    public static Context getAppMain() {
        return UserApp.curApp();
    }
}
