/*
 * Requests a splash ad through the ad SDK's Controller and shows it as soon as it loads, reporting
 * each stage through the inherited DAUSplashAdapter notify methods. startRequestAd checks the
 * placement id, the host Activity and the API level. It then creates and loads a Controller on the
 * UI thread with adListener attached. adListener's onLoaded shows the ad once, guarded by showed,
 * and both a load failure and a request timeout call finish(). onFinishClearCache detaches the
 * listener and drops the Controller, so a later request builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.tallara.adtalos.Controller;
import com.tallara.adtalos.Listener;

/**
 * @description: Adtalo开屏 Adapter
 */
public class AdtaloSplashAdapter extends DAUSplashAdapter {
    private final static int ADPLAT_ID = 683;// 广告平台id
    private static String TAG = ADPLAT_ID + "------Adtalo Splash ";
    private String pid;
    private Controller splashAd;
    /**
     * Set after the ad is shown, so later onLoaded callbacks take the repeated-load branch instead
     * of showing again.
     */
    private boolean showed = false;

    public AdtaloSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adsConfig,
                               final DAUAdPlatDistribConfig adsPlatConfig, final DAUSplashCoreListener adsListener) {
        super(rootView, ctx, adsConfig, adsPlatConfig, adsListener);
    }

    @Override
    public boolean startRequestAd() {
        log("startRequestAd");
        String adIds = adPlatConfig.adIdVals;
        // Limit -1 keeps trailing empty fields, so "appid," yields ["appid", ""] and the empty-pid
        // check below returns false; the pid is taken from the second comma-separated value.
        String[] ids = adIds.split(",", -1);
        pid = ids[1];
        log("pid : " + pid);

        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in the UI-thread calls below, so it must be an
        // Activity; a finishing Activity gets no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        //	新义广告对API21(Android5.1.1)以下的手机没有很好的适配，暂时屏蔽
        int apilevel = Build.VERSION.SDK_INT;
        // Below API 21 the request returns false before any SDK object is created.
        if (apilevel < 21) {
            log("新义广告对API21(Android5.1.1)以下的手机没有很好的适配，暂时屏蔽");
            return false;
        } else {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    log("广告开始加载");
                    // A Controller that already exists is neither recreated nor reloaded; it is
                    // cleared only by onFinishClearCache.
                    if (splashAd == null) {
                        splashAd = new Controller(pid, 1);
                        splashAd.setListener(adListener);
                        splashAd.load();
                    }

                }
            });
            return true;
        }

    }

    private Listener adListener = new Listener() {
        @Override
        public void onRendered() {
            // 已检索到可用于显示的广告
            log("onRendered");
        }

        @Override
        public void onImpressionFinished() {
            // 该广告显示成功
            log("onImpressionFinished");
        }

        @Override
        public void onImpressionFailed() {
            // 该广告显示失败
            log("onImpressionFailed");
        }

        @Override
        public void onImpressionReceivedError(int code, String message) {
            log("onImpressionReceivedError");
        }

        @Override
        public void onLoaded() {
            // 广告已经准备好，可以显示

            if (!showed && splashAd != null && splashAd.isLoaded()) {
                log("onLoaded");
                notifyRequestAdSuccess();
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        splashAd.show();
                        notifyShowAd();
                        showed = true;
                    }
                });
            } else {
                log("重复loaded");
            }

        }

        @Override
        public void onFailedToLoad(Exception e) {
            // 加载广告失败
            log("onFailedToLoad");
            // Reports the failure with the exception's localized message, then finish() ends this
            // request.
            notifyRequestAdFail(e.getLocalizedMessage());
            finish();
        }

        @Override
        public void onOpened() {
            log("onOpened");
        }

        @Override
        public void onClicked() {
            // 该广告已被点击
            log("onClicked");
            notifyClickAd();
        }

        @Override
        public void onLeftApplication() {
            // 用户点击了某些内容后，即将离开应用（例如，在浏览器中打开链接）
            log("onLeftApplication");
        }

        @Override
        public void onClosed() {
            // 广告视图已经关闭
            log("onClosed");
            notifyCloseAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        // Detaches adListener and releases the Controller, so the next startRequestAd creates and
        // loads a fresh one.
        if (splashAd != null) {
            splashAd.setListener(null);
            splashAd = null;
        }
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        // A timeout only logs and calls finish(); the Controller itself is released in
        // onFinishClearCache.
        log("requestTimeOut");
        finish();
    }

    private void log(final String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
