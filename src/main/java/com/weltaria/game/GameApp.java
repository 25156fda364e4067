package com.weltaria.game;

import com.weltaria.common.UserApp;
import com.weltaria.h5.DBTJSHelper;

/** The framework's application-level start. */
public class GameApp extends UserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        LogD("GameApp onCreate");
        DBTJSHelper.initInApplication(this);
    }
}
