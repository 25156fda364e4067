package com.velrivex.fzqcc;

public class GameApp extends com.weltaria.game.GameApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
