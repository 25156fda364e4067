package com.weltaria.game.feed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class FeedAdsCommonFun {

    /** rounded background of the action button */
    public static Drawable getActionBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        drawable.setColor(color);
        return drawable;
    }
}
