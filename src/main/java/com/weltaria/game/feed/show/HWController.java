/*
 * Lays out a native ad's views for the provider matched by info.isCompanyAds, then attaches the
 * ad's parent view to cocos2dxAdsView, reports the impression and wires clicks. The new big-ad
 * path places media, icon, action button and title using rectangles from gameRectUtils, turning
 * absolute margins into offsets inside the padded parent. The old path stretches the media to fill
 * and hides the other parts. Small and small-video slots are not laid out, only logged as errors.
 */
package com.weltaria.game.feed.show;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.feed.Cocos2dxAdsViewHelper;
import com.weltaria.game.feed.FeedAdsCommonFun;

public class HWController extends BaseController {

    @Override
    protected void showNewBigAds() {
        UserApp.LogD(TAG, "添加广告View, Huawei广告-新版本");
        FrameLayout.LayoutParams lp = gameRectUtils.getAdsViewLayoutParams(Cocos2dxAdsViewHelper.VNPicture);
        int TopMargin = lp.topMargin;
        int LeftMargin = lp.leftMargin;
        // The parent is padded by the media rectangle's left and top, so each child margin below
        // subtracts them. For example, media at left 40 and top 200 gives padding 40,200 and a
        // media margin of 0,0, while an action at left 500 and top 600 ends up at 460,400.
        info.parent_view.setPadding(LeftMargin, TopMargin, 0, 0);
        ViewGroup mediaView = info.media_view;
        if (info.isCompanyAds("huawei")) {
            RelativeLayout.LayoutParams mediaLayout = new RelativeLayout.LayoutParams(lp.width, lp.height);
            mediaLayout.leftMargin = lp.leftMargin - LeftMargin;
            mediaLayout.topMargin = lp.topMargin - TopMargin;
            mediaView.setLayoutParams(mediaLayout);
            addAdText(ctx, mediaView);
            // Only show types 2 and 3 add icon, action and title; other types keep just the media
            // view.
            if (info.showType == 2 || info.showType == 3) {
                View iv = info.icon_view;
                TextView tv = info.title_view;
                TextView sub_title_view = info.sub_title_view;
                Button active_view = info.active_view;
                UserApp.LogD(TAG, "添加广告View, Huawei广告-新版本 iconView : " + iv);
                UserApp.LogD(TAG, "添加广告View, Huawei广告-新版本 actionView : " + active_view);
                FrameLayout.LayoutParams icon = gameRectUtils.getIconLayout(ctx);
                FrameLayout.LayoutParams action = gameRectUtils.getActionLayout();
                if (iv != null) {
                    // The icon is sized from the action rectangle, not the icon one. It is shifted
                    // 10dp left and its height is forced to 20dp.
                    RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(action.width,
                            action.height);
                    iconLayout.leftMargin = action.leftMargin - LeftMargin - CommonUtil.dip2px(ctx, 10);
                    iconLayout.topMargin = action.topMargin - TopMargin;
                    iconLayout.height = CommonUtil.dip2px(ctx, 20);
                    iv.setPadding(CommonUtil.dip2px(ctx, 12), 0, CommonUtil.dip2px(ctx, 12), 0);
                    iv.setLayoutParams(iconLayout);
                    // A view can have only one parent, so it is detached before being added to
                    // parent_view; otherwise addView would throw.
                    removeView(iv);
                    info.parent_view.addView(iv);
                }

                if (active_view != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(action.width,
                            action.height);
                    layoutParams.leftMargin = action.leftMargin - LeftMargin;
                    layoutParams.topMargin = action.topMargin - TopMargin;
                    int actionColor = gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VBCAction);
                    active_view.setBackgroundDrawable(FeedAdsCommonFun.getActionBackground(actionColor));
                    active_view.setTextColor(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCAction));
                    active_view.setPadding(0, 0, 0, 0);
                    active_view.setLayoutParams(layoutParams);
                    active_view.setText(info.getClickButtonTxt(ctx));
                    active_view.setTextSize(10);
                }

                if (tv != null) {
                    int TitleTop = icon.width;
                    FrameLayout.LayoutParams title = gameRectUtils.getTitleLayout(ctx, 0, action.width);
                    gameRectUtils.getAdsViewRect(Cocos2dxAdsViewHelper.VNFooter);
                    RelativeLayout.LayoutParams tvLayout = new RelativeLayout.LayoutParams(title.width, title.height);
                    // The title is 10dp narrower than its rectangle and shares the action button's
                    // top margin, so the two sit on one row.
                    tvLayout.width = title.width - CommonUtil.dip2px(ctx, 10);
                    tvLayout.leftMargin = title.leftMargin - LeftMargin;
                    tvLayout.topMargin = action.topMargin - TopMargin;
                    tv.setLayoutParams(tvLayout);
                    tv.setTextColor(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCTitle));
                    removeView(tv);
                    info.parent_view.addView(tv);
                    tv.getPaint().setFakeBoldText(true);
                    tv.setSingleLine();
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv.setMaxEms(30);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setMaxLines(1);
                }
            }
        }
        // Runs for every provider; when isCompanyAds does not match, parent_view is attached with
        // no layout changes.
        cocos2dxAdsView.addView(info.parent_view, new RelativeLayout.LayoutParams(width, height));
        info.trackShow(cocos2dxAdsView);
        addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    @Override
    protected void showOldBigAds() {
        UserApp.LogD(TAG, "添加广告View, huawei广告");
        ViewGroup mediaView = info.media_view;
        View iconView = info.icon_view;
        TextView titleView = info.title_view;
        TextView subView = info.sub_title_view;
        Button actionView = info.active_view;
        if (info.isCompanyAds("huawei")) {
            int pad = CommonUtil.dip2px(ctx, 8);
            mediaView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (actionView != null) {
                actionView.setVisibility(View.GONE);
            }
            if (subView != null) {
                subView.setVisibility(View.GONE);
            }
        }
        // The white background shows around the media when the ad does not fill width by height.
        cocos2dxAdsView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        cocos2dxAdsView.addView(info.parent_view, new RelativeLayout.LayoutParams(width, height));
        info.trackShow(cocos2dxAdsView);
        addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    @Override
    protected void showSmallAds() {
        // Small-image slots are not supported here; nothing is attached or tracked.
        UserApp.LogE(TAG, "不支持小图广告位");
    }

    @Override
    protected void showSmallVideoAds() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }

}
