package com.weltaria.game.feed;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/** The game's rectangles of a feed-ad slot (by Cocos2dxAdsViewHelper.VN* key, in the game view's pixels) and the footer's parts. */
public class GameRectUtils {
    private final Rect[] rects;

    public GameRectUtils(Rect picture, Rect footer) {
        rects = new Rect[]{picture, footer};
    }

    public Rect getAdsViewRect(int key) {
        return rects[key];
    }

    public FrameLayout.LayoutParams getAdsViewLayoutParams(int key) {
        Rect r = rects[key];
        return layout(r.left, r.top, r.width(), r.height());
    }

    /** square icon at the footer's left */
    public FrameLayout.LayoutParams getIconLayout(Context ctx) {
        Rect f = rects[Cocos2dxAdsViewHelper.VNFooter];
        return layout(f.left, f.top, f.height(), f.height());
    }

    /** action button: the footer's right quarter */
    public FrameLayout.LayoutParams getActionLayout() {
        Rect f = rects[Cocos2dxAdsViewHelper.VNFooter];
        return layout(f.right - f.width() / 4, f.top, f.width() / 4, f.height());
    }

    /** title: the footer between the icon and the action button */
    public FrameLayout.LayoutParams getTitleLayout(Context ctx, int iconWidth, int actionWidth) {
        Rect f = rects[Cocos2dxAdsViewHelper.VNFooter];
        return layout(f.left + iconWidth, f.top, f.width() - iconWidth - actionWidth, f.height());
    }

    private static FrameLayout.LayoutParams layout(int left, int top, int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        return lp;
    }
}
