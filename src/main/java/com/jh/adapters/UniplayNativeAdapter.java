/*
 * Requests one feed ad from the ad SDK and turns it into a native-ad entry for the core listener.
 * startRequestAd reads the app id and slot id from the config, then builds the slot and loader
 * with feedListener. On success, the first ad is kept in mAdData, and initView wraps its image,
 * title, description and icon in a content map. When the host later shows that entry,
 * NativeAdEvents attaches the SDK's MonitorView to the shown view and relays exposure and click to
 * notifyShowAd and notifyClickAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.joomob.builder.FeedSlot;
import com.joomob.feed.JMobFeedAd;
import com.joomob.feed.JMobFeedData;
import com.joomob.feed.LooadFeed;
import com.joomob.listener.OnFeedListener;
import com.joomob.widget.MonitorView;
import com.weltaria.ad.FeedAdsType;
import com.uniplay.adsdk.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 玩转原生大图
 */
public class UniplayNativeAdapter extends DAUNativeAdapter {
    // 广告商标识ID
    public final static int ADPLAT_ID = 114;
    /**
     * log overwrites this on every call using platId, so this starting value is used only until
     * the first log.
     */
    private static String TAG = ADPLAT_ID + "------ Uniplay Native";
    private JMobFeedData mAdData;
    private FeedSlot mFeedSlot;
    private LooadFeed mLoadFeed;
    /**
     * Static size index passed to AdSize for the accepted image width and height; all instances
     * share it.
     */
    private static int adSize = 11;

    public UniplayNativeAdapter(Context context, DAUNativeConfig dauNativeConfig, DAUAdPlatDistribConfig dauAdPlatDistribConfig, DAUNativeCoreListener dauNativeCoreListener) {
        super(context, dauNativeConfig, dauAdPlatDistribConfig, dauNativeCoreListener);
    }


    @Override
    public boolean startRequestAd(int count) {
        log("广告开始");
        String[] allIdArr = adPlatConfig.adIdVals.split(",");
        String appId = "";
        String pid = "";
        if (allIdArr.length >= 2) {
            appId = allIdArr[0];
            pid = allIdArr[1];
            log("appid : " + appId);
            log("pid : " + pid);
        } else {
            return false;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // Asks for a single ad of slot type "feed", so onSuccess normally sees one element.
        mFeedSlot = new FeedSlot.Builder(ctx, appId).setAdCount(1).setSlotType("feed").setImageAcceptedSize(AdSize.getAdWidth(adSize), AdSize.getAdHeight(adSize)).build();
        mLoadFeed = new LooadFeed();
        mLoadFeed.initLoad(mFeedSlot, feedListener);
        return true;
    }

    /**
     * Both callbacks drop their result once the request has timed out or the activity is
     * finishing; ctx is cast to Activity, so it must be one.
     */
    LooadFeed.LooadFeedListener feedListener = new LooadFeed.LooadFeedListener() {
        @Override
        public void onSuccess(List<JMobFeedAd> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads != null && ads.size() != 0) {
                log(" 请求成功  list.size() : " + ads.size());
                // Only the first ad is used, and it must be a JMobFeedData or the cast throws.
                mAdData = (JMobFeedData) ads.get(0);
                // Only the NATIVE_BIG placement code is served; any other code is reported as a
                // failed request even though an ad was received.
                if (adzConfig.adzCode.equals("NATIVE_BIG")) {
                    initView();
                } else {
                    log("目前只支持原生大图，其它类型不生效");
                    notifyRequestAdFail(" request failed");
                }
            } else {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
            }
        }

        @Override
        public void onFail(String message) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + message + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };

    /**
     * 通知代码结构更新广告
     */
    private void initView() {
        // The keys put here form the content the native core reads back. A null image URL fails
        // the request, while a null title, description or icon is passed through as is.
        Map<String, Object> adMap = new HashMap<String, Object>();
        String imgUrl = mAdData.getAdUrl();
        log("==imageurl==" + imgUrl);
        if (imgUrl == null) {
            notifyRequestAdFail("请求图片数据为空");
            return;
        }
        String icon_url = mAdData.getAdIconUrl();
        String adTitle = mAdData.getAdTitle();
        String adDescription = mAdData.getAdDescription();
        log("icon url == " + icon_url + "==imageurl==" + imgUrl);
        adMap.put("ration_name", "玩转");
        adMap.put("img_url", imgUrl);
        adMap.put("title", adTitle);
        adMap.put("sub_title", adDescription);
        adMap.put("icon_url", icon_url);
        adMap.put("company", "Uniplay");
        adMap.put("type", FeedAdsType.DATA);
        List<DAUNativeAdsInfo> dauNativeAdsInfos = new ArrayList<>();
        DAUNativeAdsInfo dauNativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

            @Override
            public void onShowNativeAd(View view) {
                log(" onShowNativeAd");
                // The SDK view is attached only when the host actually shows the ad, not when it
                // is loaded.
                NativeAdEvents(mAdData, view);
            }

            @Override
            public void onClickNativeAd(View view) {
                log(" onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log(" onRemoveNativeAd");
            }
        });
        dauNativeAdsInfo.setContent(adMap);
        dauNativeAdsInfos.add(dauNativeAdsInfo);
        log("request success");
        notifyRequestAdSuccess(dauNativeAdsInfos);
    }
    /**
     * Runs on the UI thread because it adds a view. It reads mAdData rather than its argument, so
     * mAdData must still be set when the ad is shown, and adContainer must be a ViewGroup.
     */
    private void NativeAdEvents(final JMobFeedData data, final View adContainer) {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = (ViewGroup) adContainer;
                MonitorView adView = mAdData.getAdView();
                adView.setOnFeedListener(new OnFeedListener() {

                    @Override
                    public void onFeedShow(boolean isVisable, final JMobFeedAd bean) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Exposure and click events carrying a null ad are ignored.
                                if (bean != null) {
                                    notifyShowAd();

                                    log("onADExposed");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFeedClick(boolean isVisable, final JMobFeedAd bean) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (bean != null) {
                                    notifyClickAd();
                                    log("onADClicked");

                                }
                            }
                        });
                    }


                });


                // Adding a view that already has a parent throws in Android, so a repeated show
                // leaves the existing attachment alone.
                if (adView.getParent() == null) {
                    container.addView(adView);
                }

            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Drops references to the listener, ad data, slot and loader so they can be
        // garbage-collected.
        if (feedListener != null) {
            feedListener = null;
        }
        if (mAdData != null) {
            mAdData = null;
        }
        if (mFeedSlot != null) {
            mFeedSlot = null;
        }
        if (mLoadFeed != null) {
            mLoadFeed = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Results that arrive after this point are also ignored by the isTimeOut checks in the
        // callbacks.
        finish();
    }

    /**
     * 日志输出
     */
    private void log(String msg) {
        // The tag is rebuilt from the configured platId, which can differ from ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Uniplay Native ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
