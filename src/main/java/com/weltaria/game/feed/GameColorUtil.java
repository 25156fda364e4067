package com.weltaria.game.feed;

/** 游戏给信息流广告位的颜色, 按Cocos2dxAdsViewHelper.VBC / VC key */
public class GameColorUtil {
    private final int[] colors;

    public GameColorUtil(int actionBackground, int actionText, int title) {
        colors = new int[]{actionBackground, actionText, title};
    }

    public int getAdsViewColor(int key) {
        return colors[key];
    }
}
