package com.weltaria.game.feed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class FeedAdsCommonFun {

    // 按钮的圆角背景
    public static Drawable getActionBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        drawable.setColor(color);
        return drawable;
    }
}
