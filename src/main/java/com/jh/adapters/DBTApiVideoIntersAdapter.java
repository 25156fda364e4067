/*
 * Adapts an InsertView video interstitial to the DAU video interstitial adapter contract.
 * startRequestAd reads an app id and placement id from the config, creates one InsertView on the
 * UI thread and calls load on it. The shared mDBTDelegate turns the view's callbacks into request
 * success or failure, show, click and close notifications. The isloaded flag is set on a
 * successful receive and cleared by every new request and by onFinishClearCache, and a close is
 * reported only while it is set. startShowAd attaches the loaded view over the activity's content
 * at full screen.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.InsertView;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class DBTApiVideoIntersAdapter extends DAUVideoIntersAdapter {

    public final static int ADPLAT_ID = 0;
    public final static boolean IS_VIDEO_INTERS = true;
    public final static boolean IS_DBT_API = true;
    private String TAG = "DBTApi Video Inters";
    private InsertView instertitial;
    /**
     * Set only in onRecieveSuccess; it lets onClosedAd tell a close of an ad that loaded in this
     * cycle from one that did not.
     */
    private boolean isloaded = false;
    /**
     * Request start time, so onRecieveSuccess can log how long the load took.
     */
    private long time;

    public DBTApiVideoIntersAdapter(Context ctx, DAUInterstitialConfig dotAdsInterstetialConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, dotAdsInterstetialConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // The tag is rebuilt per request from the configured platId, so every log line carries the
        // platform id in use.
        TAG = adPlatConfig.platId + "---DBTApi Video Inters---";
        log("广告开始");
        time = System.currentTimeMillis();
        // Cleared before the new load, so a close arriving before this request's success is not
        // forwarded.
        isloaded = false;
        String adValues = adPlatConfig.adIdVals;
        // adIdVals is expected as "appid,pid": for example "123,456" gives appid "123" and pid
        // "456".
        String[] vals = adValues.split(",");
        // Platform 521 does not use the configured values and passes "1" as both the app id and
        // the placement id.
        if (521 == adPlatConfig.platId){
            vals = new String[2];
            vals[0] = "1";
            vals[1] = "1";
        }

        // Platform 523 declines the request before any view is built.
        if (523 == adPlatConfig.platId){
            return false;
        }

        if (vals != null && vals.length >= 2) {
            final String appid = vals[0];
            final String pid = vals[1];
            log("appid : " + appid);
            log("pid : " + pid);
            // ctx is cast to Activity, so the adapter must be given an Activity context.
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) ||
                    ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            // Element 1 of the id pair returned for this platform is the API id that InsertView is
            // constructed with.
            final int apiId = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];
            log("apiId : " + apiId);
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view is built only once, and later requests just call load again on it,
                    // so it keeps the appid and pid from the first successful request.
                    if (instertitial == null) {
                        instertitial = new InsertView(ctx, apiId, appid, pid, mDBTDelegate);
                        instertitial.setRotate(false);
                    }
                    if (instertitial != null) {
                        instertitial.load();
                    }
                }
            });
            return true;
        }
        return false;
    }

    private boolean checkImeiFail(){
        // The result of CommonUtil.checkIMEI is inverted, so this returns true when that check
        // returns false.
        boolean isGetImeiFail = CommonUtil.checkIMEI(UserApp.getIMEI());
        return  !isGetImeiFail;
    }

    DBTDelegate mDBTDelegate = new DBTDelegate() {
        @Override
        public void onRecieveFailed(View view,String errorMsg) {
            // Results that arrive after the activity has started finishing are dropped and not
            // reported.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log("请求失败 " + errorMsg);
                notifyRequestAdFail(errorMsg);
            }
        }

        @Override
        public void onRecieveSuccess(View view) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log("请求成功  " + (System.currentTimeMillis() - time));
                isloaded = true;
                notifyRequestAdSuccess();

            }
        }

        @Override
        public void onDisplayed(View view) {
            log("展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onClicked(View view) {
            log("点击  ");
            notifyClickAd();
        }

        @Override
        public void onCompleted(View view) {

        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : " + isloaded);
            // A close is forwarded only when this cycle's load succeeded.
            if (ctx != null && !((Activity) ctx).isFinishing() && isloaded) {
                log("关闭  ");
                notifyCloseAd();
            }
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }
    };

    @Override
    public void startShowAd() {
        if (instertitial != null &&
                ctx != null && !((Activity) ctx).isFinishing()) {
            // A view that already has a parent is on screen, so the method returns instead of
            // adding it a second time, which ViewGroup would reject with an IllegalStateException.
            ViewGroup parent = (ViewGroup) instertitial.getParent();
            if( parent != null )
                return;
            ((Activity)ctx).addContentView(instertitial, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            instertitial.show();
        }
    }

    @Override
    public boolean isLoaded() {
        if (instertitial != null) {
            // The loaded state comes from the view itself, not from the isloaded flag.
            return instertitial.isLoadAds();
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        // Only the flag is reset; the InsertView is kept and reused by the next request.
        isloaded = false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }


    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data) {
        log(" onActivityResult");
        if (instertitial != null) {
            // The result reaches the view only when data is non-null, while the superclass is
            // notified either way.
            if (data != null) {
                instertitial.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
