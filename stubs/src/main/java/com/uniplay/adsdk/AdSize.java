package com.uniplay.adsdk;

/** Stand-in for Uniplay's ad sizes: 7 a banner, the others a big picture. */
public class AdSize {

    public static int getAdWidth(int size) {
        return size == 7 ? 640 : 1280;
    }

    public static int getAdHeight(int size) {
        return size == 7 ? 100 : 720;
    }
}
