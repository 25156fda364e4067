package com.weltaria.game.feed;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/** 游戏给信息流广告位的区域 (按Cocos2dxAdsViewHelper.VN* key, 游戏视图的像素) 与底栏各部分 */
public class GameRectUtils {
    private final Rect[] rects;

    public GameRectUtils(Rect picture, Rect footer) {
        rects = new Rect[]{picture, footer};
    }

    public Rect getAdsViewRect(int key) {
        return rects[key];
    }

    public FrameLayout.LayoutParams getAdsViewLayoutParams(int key) {
        Rect rect = rects[key];
        return layout(rect.left, rect.top, rect.width(), rect.height());
    }

    // 底栏左边的方形图标
    public FrameLayout.LayoutParams getIconLayout(Context ctx) {
        Rect footer = rects[Cocos2dxAdsViewHelper.VNFooter];
        return layout(footer.left, footer.top, footer.height(), footer.height());
    }

    // 按钮: 底栏右边四分之一
    public FrameLayout.LayoutParams getActionLayout() {
        Rect footer = rects[Cocos2dxAdsViewHelper.VNFooter];
        return layout(footer.right - footer.width() / 4, footer.top, footer.width() / 4, footer.height());
    }

    // 标题: 图标与按钮之间
    public FrameLayout.LayoutParams getTitleLayout(Context ctx, int iconWidth, int actionWidth) {
        Rect footer = rects[Cocos2dxAdsViewHelper.VNFooter];
        return layout(footer.left + iconWidth, footer.top, footer.width() - iconWidth - actionWidth, footer.height());
    }

    private static FrameLayout.LayoutParams layout(int left, int top, int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        return lp;
    }
}
