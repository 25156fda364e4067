package com.weltaria.game.feed;

/** The game's colours of a feed-ad slot, by Cocos2dxAdsViewHelper.VBC / VC key. */
public class GameColorUtil {
    private final int[] colors;

    public GameColorUtil(int actionBackground, int actionText, int title) {
        colors = new int[]{actionBackground, actionText, title};
    }

    public int getAdsViewRect(int key) {
        return colors[key];
    }
}
