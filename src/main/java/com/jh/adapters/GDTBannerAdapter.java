/*
 * Shows a GDT BannerView banner of size ADSize.BANNER for the DAU banner framework. startRequestAd
 * checks the "appid,spotid" config, passes both ids to a new view, sets an anonymous listener for
 * this request and calls loadAD. The listener reports success and adds the view through addAdView,
 * but drops results after a timeout or after an overlay has opened. onFinishClearCache detaches
 * the listener and destroys the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.SDKSrcConfig;
import com.qq.e.comm.util.AdError;

public class GDTBannerAdapter extends DAUBannerAdapter {
    public final static int ADPLAT_ID = 101;

    private BannerView banner;

    private static String TAG = ADPLAT_ID + "------GDT Banner广告开始";
    private boolean isOpenOverlay = false;

    public static final int ADPLAT_ID2 = 672;

    public GDTBannerAdapter(ViewGroup containerView, Context ctx,
                            DAUBannerConfig dotAdsBannerConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(containerView, ctx, dotAdsBannerConfig, adPlatConfig, listener);
    }

    /**
     * 开始请求广告
     *
     * @return true 代表可以请求广告 false代表请求广告条件不足
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String adIdValues = adPlatConfig.adIdVals;
        String[] val = adIdValues.split(",");

        // Local and captured by this request's listener, so the logged latency is measured from
        // this request's own start.
        final long time = System.currentTimeMillis();
        // Needs both an app id and a spot id: "1110,2220" passes, while "1110" alone returns
        // false.
        if (val == null || val.length < 2) {
            return false;
        }

        String appId = val[0];
        String SpotId = val[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(SpotId)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        SDKSrcConfig.setSdkSrc("ADSMOGO");
        // Reset for each request, so an overlay opened by an earlier banner does not block the new
        // one.
        isOpenOverlay = false;
        banner = new BannerView((Activity) ctx, ADSize.BANNER, appId, SpotId);

        // 0 turns off the SDK's own rotation, so each new banner comes from a request made by this
        // adapter.
        banner.setRefresh(0);
        banner.setADListener(new BannerADListener() {

            @Override
            public void onADReceiv() {
                // Once the request has timed out, a late result is dropped so the framework never
                // gets success after giving up on this platform.
                if (isTimeOut) {
                    return;
                }
                if (ctx != null && !((Activity)ctx).isFinishing()){
                    // After an overlay opens or the user leaves the app, a further receive is
                    // neither reported nor re-added.
                    if (isOpenOverlay){
                        return;
                    }
                    log(" 请求成功  耗时 " + (System.currentTimeMillis() - time));
                    notifyRequestAdSuccess();
                    addAdView(banner);
                }

            }

            @Override
            public void onNoAD(AdError error) {
                if (isTimeOut) {
                    return;
                }
                if (ctx != null && !((Activity)ctx).isFinishing()){
                    // Only the error code is kept: code 3 gives "error code3".
                    String failError = "error code" + String.valueOf(error.getErrorCode());
                    log(" 请求失败  error " + failError);
                    notifyRequestAdFail(failError);
                }
            }

            @Override
            public void onADClicked() {
                log(" 点击广告");
                notifyClickAd();
            }

            @Override
            public void onADCloseOverlay() {
                log(" onADCloseOverlay");
            }

            @Override
            public void onADClosed() {
                log(" 关闭广告");
                notifyCloseAd();
            }

            @Override
            public void onADExposure() {
                log(" 展示广告");
            }

            @Override
            public void onADLeftApplication() {
                log(" onADLeftApplication");
                isOpenOverlay = true;
            }

            @Override
            public void onADOpenOverlay() {
                log(" onADOpenOverlay");
                isOpenOverlay = true;
            }
        });
        log(" loadAD");
        banner.loadAD();
        return true;
    }

    @Override
    public void onFinishClearCache() {
        try {
            if (null != banner) {
                banner.removeAllViews();
                // The listener is removed before destroy, so no further callbacks reach this
                // adapter during or after teardown.
                banner.setADListener(null);
                banner.destroy();
                banner = null;
            }
        } catch (Exception e) {
            log(" e:" + e.getMessage());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is rebuilt from the configured platId on each log call, so logs show the id actually
        // in use, not ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
