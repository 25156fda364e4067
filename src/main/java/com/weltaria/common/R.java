package com.weltaria.common;

/** The framework library's R: its ids are the app's (com.velrivex.fzqcc.R) in this single-module build. */
public final class R {
    public static final class string {
        public static final int banhaotitle = 2131624008;
    }
}
