package com.weltaria.common;

import android.content.Context;

/** 应用环境: 当前应用的context */
public class UserAppEnv {

    public static Context getAppMain() {
        return UserApp.curApp();
    }
}
