/*
 * Shows a native express ad as an interstitial overlay on the current activity. startRequestAd
 * builds a full-screen root layout with a centered container and asks the SDK for one ad.
 * onADLoaded keeps and renders the first view, and the render callbacks decide the outcome.
 * onRenderSuccess sets isloaded and reports success, while onRenderFail and onNoAD report failure.
 * startShowAd only acts after that success: it attaches the root to the activity's content and
 * puts the ad and a close button in the container. The close button and the SDK's onADClosed run
 * the same teardown: destroy the view, detach the root, and call notifyCloseAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velrivex.fzqcc.R;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTExpressInterstitialAdapter extends DAUInterstitialAdapter {

    // 广告平台ID
    public final static int ADPLAT_ID = 103;

    private static String TAG = ADPLAT_ID + "------GDT Inters Express ";


    /**
     * Centered holder for the ad view and close button inside rootLayout.
     */
    private RelativeLayout container = null;
    /**
     * Dimmed full-screen overlay that gets attached to the activity. It is nulled after a close
     * that detached it, and startShowAd then returns early until the next request rebuilds it.
     */
    private RelativeLayout rootLayout = null;
    /**
     * Cleared at the start of every request. It turns true only in onRenderSuccess and is cleared
     * again on render failure, no ad, or cache clearing.
     */
    private boolean isloaded = false;

    private NativeExpressAD nativeAD;
    /**
     * The single ad view currently held, destroyed and nulled on close or on cache clearing.
     */
    private NativeExpressADView nativeExpressADView;

    public GDTExpressInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }


    /**
     * Uses the same "appId,pid" split and checks as a native request. rootLayout and container are
     * rebuilt on every call before loading, so a show never reuses an earlier overlay.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length >= 2) {
            String appId = keys[0];
            String pid = keys[1];
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
                return false;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            rootLayout = new RelativeLayout(ctx);
            // WRAP_CONTENT plus CENTER_IN_PARENT keeps the container, and with it the ad, centered
            // in the full-screen root.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            container = new RelativeLayout(ctx);
            rootLayout.addView(container, layoutParams);
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            nativeAD = new NativeExpressAD(ctx, adSize, pid, mNativeExpressADListener);
            nativeAD.setBrowserType(BrowserType.Default);// 浏览器类型
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);// 下载确认弹窗
            // Exactly one ad is requested, which is why onADLoaded only uses index 0.
            nativeAD.loadAD(1);
            return true;
        }
        return false;
    }

    /**
     * Does nothing and reports nothing unless rootLayout exists and a render has succeeded.
     */
    @Override
    public void startShowAd() {
        if (ctx == null) {
            return;
        }
        final Activity mactivity = (Activity) ctx;
        log("activity : " + mactivity);
        if (mactivity == null || mactivity.isFinishing()) {
            return;
        }
        if (rootLayout == null) {
            return;
        }
        if (isloaded) {
            // Android throws if a view that already has a parent is added again, so rootLayout is
            // detached from any earlier show first.
            if (rootLayout != null) {
                ViewGroup parent = (ViewGroup) rootLayout.getParent();
                if (parent != null) {
                    parent.removeView(rootLayout);
                }
            }
            RelativeLayout.LayoutParams layoutParamsControl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT makes the overlay cover the whole content area.
            mactivity.addContentView(rootLayout, layoutParamsControl);

            if (container.getChildCount() > 0) {
                // Removes the ad view and close button from an earlier show so they are not added
                // a second time.
                container.removeAllViews();
            }
            // Alpha 160 out of 255 on black dims whatever is behind the ad.
            rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
            // 拦截遮罩层的触摸事件
            rootLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch keeps the screen behind the overlay from reacting
                    // while the ad is up.
                    return true;
                }
            });
            container.addView(nativeExpressADView);

            // Makes a 22dp square pinned to the container's top-right corner.
            RelativeLayout.LayoutParams args = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 22),
                    CommonUtil.dip2px(ctx, 22));
            args.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            args.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            Drawable img = ctx.getResources().getDrawable(R.drawable.ic_ad_close);

            Button closeBtn = new Button(ctx);
            closeBtn.setBackgroundDrawable(img);
            closeBtn.setText(R.string.close);
            closeBtn.setTextSize(10);
            container.addView(closeBtn, args);
            // Runs the same teardown as onADClosed, because a close from this button does not go
            // through the SDK callback.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nativeExpressADView != null) {
                        nativeExpressADView.removeAllViews(); // 移除视图
                        nativeExpressADView.destroy();
                        nativeExpressADView = null;
                    }
                    if (rootLayout != null) {
                        ViewGroup parent = (ViewGroup) rootLayout.getParent();
                        if (parent != null) {
                            parent.removeView(rootLayout);
                            // rootLayout is only nulled when it was actually attached.
                            rootLayout = null;
                        }
                    }
                    log("onADClosed");
                    notifyCloseAd();
                }
            });
            // Reported only after the overlay, ad and button are in place.
            notifyShowAd();
        }
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    /**
     * Resets the loaded flag, removes the overlay from the screen, destroys the ad view and drops
     * the listener.
     */
    @Override
    public void onFinishClearCache() {
        log("移除布局");
        isloaded = false;
        if (rootLayout != null) {
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if (parent != null) {
                parent.removeView(rootLayout);
                rootLayout = null;
            }
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.removeAllViews(); // 移除视图
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }


        if (mNativeExpressADListener != null) {
            mNativeExpressADListener = null;
        }
    }

    @Override
    public boolean reLoadByConfigChang() {
        // Always answers true to the base adapter.
        return true;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }


    private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // 广告在队列中已经准备好
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onADLoaded: " + adList.size());
            // Destroys any ad view held from an earlier load before replacing it.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }

            nativeExpressADView = adList.get(0);
            // Reports nothing by itself, because the request's result comes from onRenderSuccess
            // or onRenderFail.
            nativeExpressADView.render();
        }

        @Override
        public void onRenderFail(final NativeExpressADView adView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onRenderFail");
            isloaded = false;
            notifyRequestAdFail("GTD Inters Express onRenderFail");
        }


        @Override
        public void onRenderSuccess(final NativeExpressADView adView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onRenderSuccess");
            // isloaded is set before notifying so that isLoaded already returns true when the base
            // adapter reacts.
            isloaded = true;

            notifyRequestAdSuccess();
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            log("onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            // Same teardown as the close button: destroy the view, detach and null the overlay,
            // then report the close.
            if (nativeExpressADView != null) {
                nativeExpressADView.removeAllViews(); // 移除视图
                nativeExpressADView.destroy();
                nativeExpressADView = null;
            }
            if (rootLayout != null) {
                ViewGroup parent = (ViewGroup) rootLayout.getParent();
                if (parent != null) {
                    parent.removeView(rootLayout);
                    rootLayout = null;
                }
            }
            log("onADClosed");
            notifyCloseAd();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            log("onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {
            log("onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {
            log("onADCloseOverlay");
        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // %d matches the int error code.
            String errorStr = String.format("GTD Inters Express onADError, error code: %d, error msg: %s",
                    error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(errorStr);
            isloaded = false;
            notifyRequestAdFail(errorStr);
        }
    };

    private void log(String log) {
        TAG = adPlatConfig.platId + "------GDT Inters Express ";
        DAULogger.LogDByDebug(TAG + log);
    }

}
