/*
 * Loads a TT banner ad and places it in the host layout. startRequestAd parses the appid and code
 * id, creates a TTAdNative and calls loadBannerAd with a slot sized from the screen.
 * mBannerAdListener receives the result. On the first successful load it wraps the banner view in
 * a RelativeLayout, hands that container to addAdView and adds a small text label.
 * onFinishClearCache detaches the banner view and clears its listeners.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

public class TTAdBannerAdapter extends DAUBannerAdapter {
    /**
     * Only the initial value; log() rebuilds the tag from the configured platId on every call.
     */
    private static String TAG = TTAdBannerAdapter.ADPLAT_ID + "------TTAd Banner ";

    public final static int ADPLAT_ID = 635;
    public final static int ADPLAT_ID2 = 668;
    public final static int ADPLAT_ID3 = 669;
    
    private RelativeLayout adRootView = null;
    
    private int adWidth = -1;
    private int adHeight = -1;

    /**
     * Set by the first successful load; after that, further onBannerAdLoad calls on this instance
     * return early.
     */
    private Boolean mAdLoad = false;
    private TTBannerAd mTTBannerAd;

    public TTAdBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig adzConfig
            , DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener adapterListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Expected format is "appid,codeId"; extra comma parts are ignored.
        String[] adsite = adPlatConfig.adIdVals.split(",");
        log("ids : " + adsite);
        if (adsite.length < 2) {
            return false;
        }
        String appid = adsite[0];
        String CodeId = adsite[1];
        log("appid : " + appid);
        log("pid : " + CodeId);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(CodeId)) {
            return false;
        }
        // ctx is cast to Activity here and in the callbacks, so it must be an Activity.
        if (ctx==null || ((Activity) ctx).isFinishing()){
            return false;
        }

        // 先创建adManager
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        log("adNative : " + adNative);
        // 再loadBannerAd
        adNative.loadBannerAd(getAdSlot(CodeId), mBannerAdListener);
        // True only means the load was issued; the result comes through mBannerAdListener.
        return true;
    }

    /**
     * Adds a text label with a semi-transparent dark background to rootView, with a top margin of
     * changeDensity(70). It is skipped when rootView is null.
     */
    private void getLogo(){
        int w = BaseActivityHelper.getScreenWidth(ctx);
        int h = BaseActivityHelper.getScreenHeight(ctx);
        TextView tx = new TextView(ctx);
        tx.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tx.setTextColor(Color.WHITE);
        tx.setTextSize(9f);
        tx.setText("广告");

        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        int top =  changeDensity(ctx,70);
        l.setMargins(2, top,2, 0);
        if (rootView!=null){
            rootView.addView(tx,l);
        }
    }

    private AdSlot getAdSlot(String codeId) {
        int w = BaseActivityHelper.getScreenWidth(ctx);
        int h = BaseActivityHelper.getScreenHeight(ctx);
        // The shorter screen side is used as the width, so portrait and landscape give the same
        // size. Height is 5/32 of it with integer division: a width of 1080 gives 5400/32 = 168.
        int min = Math.min(w,h);
        adWidth = min;
        adHeight = adWidth* 5/32;
        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adHeight ： " + adHeight);
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .build();
    }

    public int changeDensity(Context context,int px){
        DisplayMetrics dm =  context.getResources().
                getDisplayMetrics();
        float density = dm.density;
        // Scales px by half the density and rounds: density 3 with px 100 gives 150.5, which
        // becomes 150; at density 2 the input comes back unchanged.
        int finalNum = (int)(px*density/2+0.5f);
        return finalNum;
    }

    TTAdNative.BannerAdListener mBannerAdListener = new TTAdNative.BannerAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            // Errors that arrive after the request timed out, or once the activity is finishing,
            // are not reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onBannerAdLoad(TTBannerAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            if (mAdLoad){
                log(" 已返回过成功，自身轮转返回不再处理  ");
                return;
            }
            mAdLoad = true;

            mTTBannerAd = ad;
            // A null ad or banner view is reported as a failure, but mAdLoad is already true, so
            // later successes on this instance are ignored.
            if (mTTBannerAd == null || mTTBannerAd.getBannerView() == null){
                log(" ad or bannerview is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            // Success is notified before the banner view is attached below.
            notifyRequestAdSuccess();

            mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    log(" 展示广告");
                }

                @Override
                public void onAdClicked(View view, int type) {
                    log(" 点击广告");
                    notifyClickAd();
                }
            });

            adRootView = new RelativeLayout(ctx);
            // The container uses the slot width but changeDensity(100) as its height instead of
            // adHeight, and it centres the banner horizontally.
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(adWidth, changeDensity(ctx,100));
            bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            adRootView.addView(mTTBannerAd.getBannerView(),bannerParams);
            addAdView(adRootView);
            // The label is added after addAdView, so it goes into rootView after the banner
            // container.
            getLogo();
        }
    };

    @Override
    public void onFinishClearCache() {
        // The banner view is removed from whatever parent currently holds it, and both listeners
        // are cleared, so the ad no longer calls back into this adapter.
        if (mTTBannerAd != null && mTTBannerAd.getBannerView() != null) {
            ViewGroup group = (ViewGroup) mTTBannerAd.getBannerView().getParent();
            if (group != null)
                group.removeView(mTTBannerAd.getBannerView());
        }
        if (mTTBannerAd != null) {
            mTTBannerAd.setBannerInteractionListener(null);
            mTTBannerAd.setDownloadListener(null);
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the adapter via finish(); isTimeOut then makes late callbacks return
        // early.
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        TAG = adPlatConfig.platId+"------TTAd Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
