/*
 * Shows a GDT UnifiedBannerView inside the container passed to DAUBannerAdapter. startRequestAd
 * checks the "appid,spotid" config and builds a new view on each request, wired to the shared
 * mUnifiedBannerADListener, then calls loadAD. On a received ad the listener reports success and
 * addBannerAdView places the view centered at 320x50 dp, reporting the show. Callbacks that arrive
 * after isTimeOut is set are ignored, requestTimeOut calls finish, and onFinishClearCache destroys
 * the current view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTBanner2Adapter extends DAUBannerAdapter {
    /**
     * Platform id that GDTAdApp also matches when it picks the app id for SDK initialization.
     */
    public final static int ADPLAT_ID = 679;

    private UnifiedBannerView banner;
    private long time;
    private static String TAG = ADPLAT_ID + "------GDT Banner2 ";
    /**
     * Set when an overlay opens or the user leaves the app; once true, later onADReceive calls
     * neither report success nor add the view.
     */
    private boolean isOpenOverlay = false;
    public GDTBanner2Adapter(ViewGroup containerView, Context ctx,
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

        time = System.currentTimeMillis();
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
        // Only the spot id is passed to the view; the app id is checked here but not used by this
        // constructor.
        banner = new UnifiedBannerView((Activity) ctx, SpotId, mUnifiedBannerADListener);
        // 0 turns off the SDK's own rotation, so each new banner comes from a request made by this
        // adapter.
        banner.setRefresh(0);
        banner.loadAD();
        return true;
    }
    UnifiedBannerADListener mUnifiedBannerADListener = new UnifiedBannerADListener() {
        @Override
        public void onADReceive() {
            // Once the request has timed out, a late result is dropped so the framework never gets
            // success after giving up on this platform.
            if (isTimeOut) {
                return;
            }
            if (ctx != null && !((Activity)ctx).isFinishing()){
                if (isOpenOverlay){
                    return;
                }
                log(" 请求成功  耗时 " + (System.currentTimeMillis() - time));
                notifyRequestAdSuccess();
                addBannerAdView(banner);
            }
        }

        /**
         * 展示为overlay类型时回调该接口
         */
        @Override
        public void onADOpenOverlay() {
            log(" onADOpenOverlay");
            isOpenOverlay = true;
        }

        /**
         * banner 的overlay类型广告关闭时回调
         */
        @Override
        public void onADCloseOverlay() {
            log(" onADCloseOverlay");
        }

        /**
         * 广告曝光时回调
         */
        @Override
        public void onADExposure() {
            log(" 展示广告");
        }

        /**
         * 广告点击时回调
         */
        @Override
        public void onADClicked() {
            log(" 点击广告");
            notifyClickAd();
        }

        /**
         * 广告关闭时回调
         */
        @Override
        public void onADClosed() {
            log(" 关闭广告");
            notifyCloseAd();
        }

        /**
         * 离开应用时回调
         */
        @Override
        public void onADLeftApplication() {
            log(" onADLeftApplication");
            isOpenOverlay = true;
        }


        /**
         * 广告加载失败回调
         * @param error
         */
        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut) {
                return;
            }
            if (ctx != null && !((Activity)ctx).isFinishing()){
                // For example, code 1 and message "x" produce "error code: 1error msg: x".
                String failError = "error code: " + error.getErrorCode()+ "error msg: " + error.getErrorMsg();
                log(" 请求失败  error " + failError);
                notifyRequestAdFail(failError);

            }
        }


    };

    public void addBannerAdView(View adView) {
        // Also checked here because this method is public and can be called outside the listener.
        if (isTimeOut) {
            DAULogger.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }
        if (adView == null) {
            DAULogger.LogDByDebug(getClass().getSimpleName() +"addAdView adView is null");
            return;
        }
        if (rootView == null) {
            DAULogger.LogDByDebug(getClass().getSimpleName() +"addAdView rootView is null");
            return;
        }
        // The 320x50 size is given in dp and converted to pixels for the current screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx,320), CommonUtil.dip2px(ctx,50));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Earlier children are removed so the container holds only this banner.
        rootView.removeAllViews();
        rootView.addView(adView,params);
        // The show is reported when the view is attached, not when onADExposure fires.
        notifyShowAd();
    }

    @Override
    public void onFinishClearCache() {
        // Teardown errors are only logged, so cache clearing never throws to the caller.
        try {
            if (null != banner) {
                banner.removeAllViews();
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
        // TAG is rebuilt from the configured platId on each log call, so log lines show the id
        // actually in use, not ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Banner2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
