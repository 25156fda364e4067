/*
 * Loads a splash ad through SplashView and reports its events to the DAUSplashAdapter base.
 * startRequestAd resolves the app and placement ids. On the UI thread it then creates the
 * SplashView, starts its load, and attaches it either to the activity content or to rootView.
 * mDBTDelegate turns the view's callbacks into base class notifications, and onFinishClearCache
 * destroys the view and drops the context.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.SplashView;

public class DBTApiSplashAdapter extends DAUSplashAdapter {
    private SplashView mSplashView;
    public static final boolean IS_DBT_API = true;
    public static final int ADPLAT_ID = 0 ;
    private static final String KEY_FIRST_LOAD = "key_first_load";

    private static String TAG = "DBTApi Splash";

    public DBTApiSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener splashListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, splashListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals must hold "appid,pid", so "10,20" gives appid "10" and pid "20". Platform 521
        // replaces both with "1".
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (521 == adPlatConfig.platId) {
            ids = new String[]{"1", "1"};
        }
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        int apiId = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];
        DAULogger.LogDByDebug("apiId : " + apiId);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity or rootView may be gone by the time this posted task runs, so the
                // checks are repeated here.
                if (rootView == null || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSplashView = new SplashView(ctx, apiId, appid, pid, mDBTDelegate);
                if (mSplashView != null) {
                    mSplashView.setRotate(false);
                    mSplashView.load();
                }
                // With apiId 21 the splash is added to the activity's content at full size. For
                // every other apiId it goes into rootView, and nothing is attached if rootView is
                // null.
                if (apiId == 21) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    ((Activity) ctx).addContentView(mSplashView, params);
                } else {
                    if (rootView != null) {
                        rootView.addView(mSplashView);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void onFinishClearCache() {
        if (mSplashView != null) {
            mSplashView.onDestroy();
            mSplashView = null;
            // Once ctx is cleared, the load and close callbacks below return early, so they report
            // nothing after cleanup.
            ctx = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     *    log信息
     */
    private void log(String content){
        DAULogger.LogDByDebug(TAG + content);
    }

    DBTDelegate mDBTDelegate = new DBTDelegate() {
        // 拉取广告失败
        @Override
        public void onRecieveFailed(View view, final String errorMsg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求失败 " + errorMsg);
            // The failure is reported 1000 ms later, on the looper of the calling thread, rather
            // than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(errorMsg);
                }
            }, 1000);
        }

        // 拉取广告成功
        @Override
        public void onRecieveSuccess(View view) {
            // A result that arrives after the base class has timed out is ignored.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            notifyRequestAdSuccess();
        }

        // 广告展示成功
        @Override
        public void onDisplayed(View view) {
            log(" 展示成功  ");
            notifyShowAd();
        }

        // 广告被关闭
        @Override
        public void onClosedAd(View view) {
            // A close is reported even after a timeout, because only the context state is checked
            // here.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 关闭  ");
            notifyCloseAd();
        }

        // 广告被点击
        @Override
        public void onClicked(View view) {
            log(" 点击  ");
            notifyClickAd();
        }

        @Override
        public void onSpreadPrepareClosed() {

        }

        @Override
        public void onCompleted(View view) {

        }
    };
}
