package com.weltaria.ad;

/** How a native ad's content is given: "type" in DAUNativeAdsInfo's content. */
public class FeedAdsType {
    /** URLs and texts only (img_url, icon_url, title, sub_title). */
    public static final int DATA = 0;
    /** A ready view (parent_view). */
    public static final int DATA_VIEW = 1;
    /** Component views (parent_view, media_view, title_view, ...). */
    public static final int DATA_VIEW_ADMOB = 2;
}
