package com.weltaria.game.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jh.adapters.DAUNativeAdsInfo;
import com.weltaria.common.ct.CtUrlHelper;

import java.util.Map;

/** 信息流控制器用的原生广告视图(内容map)与广告位的showType */
public class FeedAdsInfo {
    public ViewGroup parent_view;
    public ViewGroup media_view;
    public View icon_view;
    public TextView title_view;
    public TextView sub_title_view;
    public Button active_view;
    public int showType;
    private final DAUNativeAdsInfo ad;
    private final Map<String, Object> content;

    public FeedAdsInfo(DAUNativeAdsInfo ad, int showType) {
        this.ad = ad;
        this.showType = showType;
        content = ad.getContent();
        parent_view = (ViewGroup) content.get("parent_view");
        media_view = (ViewGroup) content.get("media_view");
        icon_view = (View) content.get("icon_view");
        title_view = (TextView) content.get("title_view");
        sub_title_view = (TextView) content.get("subtitle_view");
        active_view = (Button) content.get("active_view");
    }

    public boolean isCompanyAds(String company) {
        return company.equals(content.get("company"));
    }

    public CharSequence getClickButtonTxt(Context ctx) {
        Object txt = content.get("click_button_txt");
        return txt != null ? txt.toString() : ctx.getString(CtUrlHelper.getIdByName("string", "ads_action_txt"));
    }

    public void trackShow(View view) {
        ad.onShowNativeAd(view);
    }

    public void trackClick(View view) {
        ad.onClickNativeAd(view);
    }
}
