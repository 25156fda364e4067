package com.weltaria.common;

/** 框架库的R: 单模块构建中即应用的id (com.velrivex.fzqcc.R) */
public final class R {
    public static final class string {
        public static final int banhaotitle = 2131624008;
    }
}
