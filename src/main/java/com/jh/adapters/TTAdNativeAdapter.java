/*
 * Requests feed ads from the ad SDK for a native slot and turns each returned ad into a
 * DAUNativeAdsInfo carrying a content map for the host. startRequestAd parses the app and slot
 * ids, builds an AdSlot and starts the load with mFeedAdListener, whose callbacks report failure
 * or pass the converted list on. When the host later shows one of those infos, its listener
 * reports the show and registers the shown view's children with the SDK on the UI thread so that
 * clicks are reported. Callbacks that arrive after a timeout are ignored.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 今日头条信息流广告接入
 */
public class TTAdNativeAdapter extends DAUNativeAdapter {

    /**
     * Only the starting log prefix; log() rebuilds it from the configured platform id before every
     * message, so this value is replaced on first use.
     */
    private static String TAG = TTAdNativeAdapter.ADPLAT_ID + "------TTAd Native ";
    // 平台、网盟ID
    public static final int ADPLAT_ID = 635;

    public static final int ADPLAT_ID2 = 668;
    public static final int ADPLAT_ID3 = 669;

    public TTAdNativeAdapter(Context context, DAUNativeConfig nativeConfig, DAUAdPlatDistribConfig platConfig, DAUNativeCoreListener listener) {
        super(context, nativeConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd(int needNums) {
        log("广告开始");
        String appId = adPlatConfig.adIdVals;
        String pid ="";
        // adIdVals must hold at least two comma-separated parts, app id first and slot id second;
        // for example "5001,9002" gives appId 5001 and pid 9002, while "5001" alone fails the
        // request at once, and any parts after the second are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2){
            appId = ids[0];
            pid = ids[1];
        }else {
            return false;
        }


        log("appid : "+appId);
        log("pid : "+pid);
        // A leading empty part such as ",9002" still splits into two entries, so it is caught here
        // by the empty appId.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);

        log("adNative : "+adNative);

        AdSlot adSlot = getAdSlot(pid, needNums);

        // Returning true only means the load was started; the outcome arrives later through
        // mFeedAdListener.
        adNative.loadFeedAd(adSlot, mFeedAdListener);

        return true;
    }


    TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {

        public void onError(int paramInt, String paramString) {
            // isTimeOut comes from the base class; once the request has timed out, a late failure
            // is dropped and nothing is reported.
            if(isTimeOut){ // 超时返回的数据，不做处理
                return;
            }
            String msg = "paramInt : "+paramInt +" paramString : "+paramString ;
            log(" 请求失败 msg : "+msg);
            notifyRequestAdFail(msg);
        } //paramInt:错误码 ; paramString:错误信息

        public void onFeedAdLoad(List<TTFeedAd> refs) {
            if(isTimeOut){ // 超时返回的数据，不做处理
                return;
            }
            // A null or empty list counts as a failure rather than a success with no ads.
            if (refs == null || refs.size() == 0) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : "+refs.size());
            List<DAUNativeAdsInfo> adsInfos = addAdInfo(refs);
            notifyRequestAdSuccess(adsInfos);

        }

    };

    /**
     * data转DAUNativeAdsInfo
     */
    private List<DAUNativeAdsInfo> addAdInfo(List<TTFeedAd> list) {
        List<DAUNativeAdsInfo> adInfoList = new ArrayList<>();
        for (final TTFeedAd feedAd : list) {
        // Interaction tracking starts in the show callback: the ad is registered with the SDK only
        // after the host reports which view it displayed.
        DAUNativeAdsInfo adsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

            @Override
            public void onRemoveNativeAd(View view) {// 移除信息流广告

            }

            @Override
            public void onShowNativeAd(View view) { // 展示
                log("DAUNativeAdsInfoListener onShowNativeAd : ");
                notifyShowAd();
                TTAdEvents(feedAd, view);
            }

            @Override
            public void onClickNativeAd(View view) {
                log("DAUNativeAdsInfoListener onClickNativeAd : ");

            }

        });
        HashMap<String, Object> content = new HashMap<String, Object>();

        // These keys are what the host reads; click_url stays empty and click_type is fixed at
        // "10", and clicks are reported through the views registered in TTAdEvents instead.
        content.put("ration_name", "今日头条");
        content.put("title", feedAd.getTitle());
        content.put("sub_title", feedAd.getDescription());
        content.put("click_url", "");
        content.put("click_type", ""+10);
        content.put("rating", "");

        // Only the first image is used; img_url and icon_url are null when the ad has no image or
        // no icon.
        content.put("img_url", feedAd.getImageList().isEmpty() ? null : feedAd.getImageList().get(0).getImageUrl());// 大图ImageUrl
        content.put("icon_url", feedAd.getIcon() == null ? null : feedAd.getIcon().getImageUrl());
        content.put("model_type", feedAd.getInteractionType());

        content.put("company", "TTAd");
        adsInfo.setContent(content);
        adInfoList.add(adsInfo);
    }
        return adInfoList;
}

    private void TTAdEvents(final TTFeedAd feedAd, final View view) {
        // ctx must be an Activity, because it is cast for isFinishing and runOnUiThread; nothing
        // is registered once the activity is finishing.
        if(ctx == null  || ((Activity)ctx).isFinishing()){

            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The shown view must be a ViewGroup, and only its direct children are collected,
                // not deeper descendants.
                ViewGroup viewGroup = (ViewGroup)view;

                log(" viewGroup getChildCount ： "+viewGroup.getChildCount());
                log(" viewGroup image ： "+(feedAd.getImageList().isEmpty() ? null : feedAd.getImageList().get(0).getImageUrl()));
                log(" viewGroup icon ： " + (feedAd.getIcon() == null ? null : feedAd.getIcon().getImageUrl()));

                // Both click callbacks of the registration below report the same click through
                // notifyClickAd, and the creative view list is passed as null.
                List<View> views = new ArrayList<View>();
                int childcount = viewGroup.getChildCount();
                for (int i = 0; i < childcount; i++) {
                    views.add(viewGroup.getChildAt(i));
                }

                // 容器内所有子视图都注册为可点击视图
                feedAd.registerViewForInteraction(viewGroup, views, null, new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        log(" onAdClicked view ： "+view);
                        notifyClickAd();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        log(" onAdCreativeClick view ： "+view);
                        notifyClickAd();
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        log(" onAdShow ad ： "+ad);
                    }
                });
            }
        });
    }

    private AdSlot getAdSlot(String pid, int needNums){

        // The default requested image size is 228 by 150; only adzCode NATIVE_BIG switches to 690
        // by 388, and any other code keeps the default.
        int adWidth = 228;
        int adHeight = 150;

        log(" adzConfig.adzCode ： "+adzConfig.adzCode);
        if(adzConfig.adzCode.equals("NATIVE_BIG")){
            adWidth = 690;
            adHeight = 388;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .setAdCount(needNums)
                .build();

        return adSlot;
    }

    @Override
    public void onFinishClearCache() {
        if(mFeedAdListener != null){
            mFeedAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // Timeout handling is left to finish() from the base class; the listener callbacks check
        // isTimeOut on their own to drop late results.
        log(" requestTimeOut");
        finish();
    }


    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Native ";

        DAULogger.LogDByDebug(TAG + msg);
    }
}
