/*
 * Requests native ads through the NativeAD API and hands every result to the base adapter as
 * DAUNativeAdsInfo items, each carrying a content map with title, description, image and icon
 * URLs. startRequestAd validates the "appid,pid" pair and creates the SDK object on the UI thread.
 * mNativeAdListener converts the loaded list, and each item's show and click callbacks forward to
 * its own NativeADDataRef before notifying the base class. Load and no-ad callbacks that arrive
 * after a timeout or once the Activity is finishing are ignored.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTNativeAdapter extends DAUNativeAdapter {
    /**
     * ADPLAT_ID is a compile-time constant, so this initializer sees 101 even though it is
     * declared below; log later replaces the prefix with the configured platId.
     */
    private static String TAG = GDTNativeAdapter.ADPLAT_ID + "------GDT Native ";
    private NativeAD nativeAD;

    public static final int ADPLAT_ID = 101;
    public static final int ADPLAT_ID2 = 672;

    public GDTNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * reqCount is forwarded to loadAD as the number of ads to request. Returns true as soon as
     * creation is posted to the UI thread, before the SDK object exists, so load failures surface
     * only through mNativeAdListener. Returns false for a missing part, an empty id or a finishing
     * Activity.
     */
    @Override
    public boolean startRequestAd(final int reqCount) {
        log("广告开始");
        String[] adIdParts = adPlatConfig.adIdVals.split(",");
        if (adIdParts.length >= 2) {
            final String appid = adIdParts[0];
            final String pid = adIdParts[1];
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {

                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            log(" appid : " + appid);
                            log(" pid : " + pid);
                            nativeAD = new NativeAD(ctx, appid, pid, mNativeAdListener);
                            nativeAD.setBrowserType(BrowserType.Default);
                            // Landing pages open in the default browser, and app downloads start
                            // without a confirmation dialog.
                            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                            nativeAD.loadAD(reqCount);
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    NativeAD.NativeAdListener mNativeAdListener = new NativeAD.NativeAdListener() {
        @Override
        public void onADLoaded(List<NativeADDataRef> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads == null || ads.size() == 0) {
                log("request failed");
                notifyRequestAdFail("GDT Native request failed");
                return;
            }

            log("广告成功  refs.size() : " + ads.size());
            List<DAUNativeAdsInfo> list = new ArrayList<>();

            // Each wrapper's callbacks capture their own ref, so exposure and click are reported
            // to the SDK for the exact ad that was shown or tapped.
            for (final NativeADDataRef ref : ads) {
                DAUNativeAdsInfo rotaInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                    @Override
                    public void onShowNativeAd(View curView) {
                        ref.onExposured(curView);
                        notifyShowAd();
                    }

                    @Override
                    public void onClickNativeAd(View curView) {
                        ref.onClicked(curView);
                        notifyClickAd();
                    }

                    @Override
                    public void onRemoveNativeAd(View curView) {

                    }
                });

                // click_url is empty and click_type is fixed at "10" for every item; model_type
                // holds the SDK's pattern type as a boxed int, while the other values are strings.
                HashMap<String, Object> contentMap = new HashMap<>();
                contentMap.put("ration_name", "广点通");
                contentMap.put("title", ref.getTitle());
                contentMap.put("sub_title", ref.getDesc());
                contentMap.put("click_url", "");
                contentMap.put("click_type", "10");
                contentMap.put("rating", "");
                contentMap.put("img_url", ref.getImgUrl());
                contentMap.put("icon_url", ref.getIconUrl());
                contentMap.put("model_type", ref.getAdPatternType());
                contentMap.put("company", "GDT");
                rotaInfo.setContent(contentMap);
                list.add(rotaInfo);
            }
            log("request success");
            notifyRequestAdSuccess(list);
        }

        @Override
        public void onADStatusChanged(NativeADDataRef ad) {

        }

        @Override
        public void onADError(NativeADDataRef ad, AdError error) {

        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String reason = String.format("GDT Native fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(reason);
            notifyRequestAdFail(reason);
        }
    };

    @Override
    public void onFinishClearCache() {
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
    }

    /**
     * Delegates cleanup to finish() in the base class.
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Native ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
