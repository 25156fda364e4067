/*
 * Requests native express ads through the NativeExpressAD SDK and hands them to the base adapter
 * as a list of DAUNativeAdsInfo. startRequestAd reads an app id and a placement id from the
 * platform config, builds a NativeExpressAD bound to the listener field, and starts the load. The
 * SDK answers through that listener. onNoAD and onADLoaded drop their result once isTimeOut is set
 * or the activity is finishing. Otherwise onADLoaded wraps each returned view in its own
 * RelativeLayout and reports the batch with notifyRequestAdSuccess. requestTimeOut and
 * onFinishClearCache end the cycle.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTExpressAdapter extends DAUNativeAdapter {

    // 广告平台ID
    public final static int ADPLAT_ID = 103;
    /**
     * 日志TAG
     */
    private static String TAG = ADPLAT_ID + "------GDT Express";

    public GDTExpressAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }


    /**
     * Built anew by every startRequestAd call and set to null by onFinishClearCache.
     */
    private NativeExpressAD nativeAD;

    /**
     * adIdVals is split on commas: the first entry is the app id and the second is the placement
     * id, and any further entries are ignored. For example, "a,b" gives appId "a" and pid "b",
     * while "a" alone returns false. The app id is only checked for emptiness and is not passed to
     * the SDK. ctx is cast to Activity, so it must be one. A true result only means the load
     * started, and the outcome arrives later through mNativeExpressADListener.
     */
    @Override
    public boolean startRequestAd(int count) {
        log("广告开始");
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
            log("  appid : " + appId);
            log("  pid : " + pid);
            log(" reqCount : " + count);
            // 1. 初始化广告， count 广告数量
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            nativeAD = new NativeExpressAD(ctx, adSize, pid, mNativeExpressADListener);
            // 2. 配置相应参数
            nativeAD.setBrowserType(BrowserType.Default);// 浏览器类型
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);// 下载确认弹窗
            // 3. 加载广告
            nativeAD.loadAD(count);
            return true;
        }
        return false;
    }


    /**
     * Drops both references so the next startRequestAd has to build a new NativeExpressAD.
     */
    @Override
    public void onFinishClearCache() {
        if (mNativeExpressADListener != null) {
            mNativeExpressADListener = null;
        }
        if (nativeAD != null) {
            nativeAD = null;
        }
    }


    /**
     * Load callbacks first check isTimeOut and the activity state, so a result that arrives after
     * requestTimeOut or after the activity closes is never reported.
     */
    NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // %s formats the error code with String.valueOf, so an int code prints as plain
            // digits.
            String errorStr = String.format("GDT Express fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(errorStr);
            notifyRequestAdFail(errorStr);
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // An empty list is reported as a failure rather than as a success with no ads.
            if (refs == null || refs.size() == 0) {
                notifyRequestAdFail("GDT request failed");
                return;
            }
            log("  refs.size() : " + refs.size());

            List<DAUNativeAdsInfo> temp = new ArrayList<DAUNativeAdsInfo>();
            for (NativeExpressADView view : refs) {
                // Each ad gets its own info object, and show and click events on it are forwarded
                // to the base adapter. Removal is ignored.
                DAUNativeAdsInfo oneInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                    @Override
                    public void onShowNativeAd(View view) {
                        notifyShowAd();
                    }

                    @Override
                    public void onRemoveNativeAd(View view) {

                    }

                    @Override
                    public void onClickNativeAd(View view) {
                        notifyClickAd();
                    }
                });

                HashMap<String, Object> content = new HashMap<String, Object>();
                // The view goes into a fresh RelativeLayout before render(), so the host receives
                // this wrapper under "parent_view" and the ad renders inside it.
                RelativeLayout rl = new RelativeLayout(ctx);
                rl.addView(view);
                view.render();
                // These map keys are what consumers of DAUNativeAdsInfo read back through
                // setContent.
                content.put("parent_view", rl);
                content.put("ration_name", "广点通");
                content.put("company", "GDT");
                content.put("type", FeedAdsType.DATA_VIEW);
                oneInfo.setContent(content);
                temp.add(oneInfo);
            }
            log("request success");
            notifyRequestAdSuccess(temp);

        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            log("onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            log("onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            log("onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            // Clicks reported by the SDK call notifyClickAd the same way onClickNativeAd does.
            notifyClickAd();
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            ((ViewGroup) adView.getParent()).removeView(adView); // 移除视图
            adView.destroy();
            log("onADClosed");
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
    };


    private void log(String log) {
        // TAG is static and rewritten on every call, so the prefix always carries the platId of
        // the instance that logged last.
        TAG = adPlatConfig.platId + "------GDT Express ";
        DAULogger.LogDByDebug(TAG + log);
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("gdt native requestTimeOut");
        // finish() is defined in the base adapter.
        finish();
    }
}
