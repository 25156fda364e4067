package com.weltaria.ad;

/** 原生广告内容的形式: DAUNativeAdsInfo内容里的"type" */
public class FeedAdsType {
    // 只有图片地址与文字 (img_url, icon_url, title, sub_title)
    public static final int DATA = 0;
    // 现成的视图 (parent_view)
    public static final int DATA_VIEW = 1;
    // 组件视图 (parent_view, media_view, title_view, ...)
    public static final int DATA_VIEW_ADMOB = 2;
}
