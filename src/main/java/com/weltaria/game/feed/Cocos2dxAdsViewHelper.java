package com.weltaria.game.feed;

/** 游戏信息流广告位的key: 区域(GameRectUtils)与颜色(GameColorUtil) */
public class Cocos2dxAdsViewHelper {
    // 广告图片区域
    public static final int VNPicture = 0;
    // 图片下方的底栏: 图标、标题与按钮
    public static final int VNFooter = 1;
    // 按钮背景色
    public static final int VBCAction = 0;
    // 按钮文字颜色
    public static final int VCAction = 1;
    // 标题颜色
    public static final int VCTitle = 2;
}
