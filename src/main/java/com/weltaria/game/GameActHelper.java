package com.weltaria.game;

/** The game's entry to the framework; handed to H5 games as the JS interface "GameActHelper". */
public class GameActHelper {

    public GameActHelper() {
    }

    /** 1: an overseas app; 0: this build, for the domestic market (GDT, TT, KS, Baidu ads). */
    public static int getAppLocal() {
        return 0;
    }
}
