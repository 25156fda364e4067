package com.weltaria.game;

import com.weltaria.common.UserApp;

/** The framework's application-level start. */
public class GameApp extends UserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        LogD("GameApp onCreate");
    }
}
