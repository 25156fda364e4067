package com.weltaria.game.feed.show;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.game.feed.FeedAdsInfo;
import com.weltaria.game.feed.GameColorUtil;
import com.weltaria.game.feed.GameRectUtils;

/**
 * 把原生广告的视图按广告位的区域盖在游戏视图上, 每个广告公司一个控制器
 * showType: 0 旧大图(广告填满广告位), 1 新大图, 2和3 带底栏(图标、标题、按钮)的新大图, 4 小图, 5 小视频
 */
public abstract class BaseController {
    protected static final String TAG = "DBT-FeedAds";
    protected Context ctx;
    protected int width, height;
    protected RelativeLayout cocos2dxAdsView;
    protected FeedAdsInfo info;
    protected GameRectUtils gameRectUtils;
    protected GameColorUtil gameColorUtil;

    // 广告公司对应的控制器 (只有华为的), 没有时为null
    public static BaseController getController(FeedAdsInfo info) {
        if (info.isCompanyAds("huawei")) {
            return new HWController();
        }
        UserApp.LogE(TAG, "no feed-ad controller for this company");
        return null;
    }

    // 把广告视图加在游戏视图(act内容的第一个子视图)上, 按showType展示
    public void showAds(Activity act, FeedAdsInfo info, GameRectUtils gameRectUtils, GameColorUtil gameColorUtil) {
        ViewGroup gameView = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        this.ctx = act;
        this.info = info;
        this.gameRectUtils = gameRectUtils;
        this.gameColorUtil = gameColorUtil;
        width = gameView.getWidth();
        height = gameView.getHeight();
        cocos2dxAdsView = new RelativeLayout(act);
        gameView.addView(cocos2dxAdsView, new FrameLayout.LayoutParams(width, height));
        switch (info.showType) {
            case 0:
                showOldBigAds();
                break;
            case 1:
            case 2:
            case 3:
                showNewBigAds();
                break;
            case 4:
                showSmallAds();
                break;
            default:
                showSmallVideoAds();
        }
    }

    // 视图角上的"广告"标识
    protected void addAdText(Context ctx, ViewGroup view) {
        TextView adText = new TextView(ctx);
        adText.setText(CtUrlHelper.getIdByName("string", "ad_text"));
        adText.setTextSize(10);
        adText.setTextColor(Color.WHITE);
        adText.setBackgroundColor(Color.argb(128, 0, 0, 0));
        view.addView(adText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void removeView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected void addAdsClickListener(final FeedAdsInfo info, View clickView, final View adsView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.trackClick(adsView);
            }
        });
    }

    protected abstract void showNewBigAds();

    protected abstract void showOldBigAds();

    protected abstract void showSmallAds();

    protected abstract void showSmallVideoAds();
}
