package com.weltaria.game.feed;

/** Keys of the game's feed-ad slot: its rectangles (GameRectUtils) and colours (GameColorUtil). */
public class Cocos2dxAdsViewHelper {
    /** the ad picture's rectangle */
    public static final int VNPicture = 0;
    /** the footer under the picture: icon, title and action button */
    public static final int VNFooter = 1;
    /** action button background colour */
    public static final int VBCAction = 0;
    /** action button text colour */
    public static final int VCAction = 1;
    /** title colour */
    public static final int VCTitle = 2;
}
