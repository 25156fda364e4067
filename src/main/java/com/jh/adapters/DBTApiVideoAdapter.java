/*
 * Loads and shows a rewarded video through VideoView and reports its events to the DAUVideoAdapter
 * base. startRequestAd resets the loaded flag, then creates and loads the VideoView on the UI
 * thread. mDBTDelegate sets mIsLoad from the load result, isLoaded returns that flag, and
 * startShowAd plays the loaded view. Completion reports both a finished video and a reward, and
 * onActivityResult passes results on to the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.VideoView;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class DBTApiVideoAdapter extends DAUVideoAdapter {
    private String TAG = "DBTApi Video";
    private VideoView mVideoView;
    public static final int ADPLAT_ID = 0 ;
    public static final boolean IS_DBT_API = true;
    /**
     * Read by isLoaded. It is cleared at the start of each request and otherwise set only by the
     * load callbacks.
     */
    private boolean mIsLoad = false;    //默认为未加载成功
    public DBTApiVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener videoListener) {
        super(ctx, adzConfig, adPlatConfig, videoListener);
    }

    @Override
    public boolean startRequestAd() {
        // The tag is rebuilt on each request with the platform id, for example "521---DBTApi
        // Video---".
        TAG = adPlatConfig.platId+"---"+"DBTApi Video"+"---";
        log("广告开始");
        // adIdVals is split into appid and pid, so "7,8" gives "7" and "8". Platform 521 uses
        // {"1","1"}, and fewer than two parts refuse the request.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(521 == adPlatConfig.platId){
            ids = new String[]{"1","1"};
        }
        // The flag is reset before validation, so a refused or pending request leaves isLoaded
        // false until a new success arrives.
        mIsLoad = false;
        if (ids.length< 2) {
            return false;
        }

        final String appid = ids[0];
        final String pid = ids[1];

        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        final int apiId = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];
        log("apiId : "+apiId);
        log("appid : "+appid);
        log("pid : "+pid);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoView = new VideoView(ctx, apiId, appid, pid,mDBTDelegate);
                mVideoView.load();
            }
        });
        return true;
    }

    private boolean checkImeiFail(){
        return !CommonUtil.checkIMEI(UserApp.getIMEI());
    }

    @Override
    public void startShowAd() {
        // Showing is skipped without notice when no view was created or the activity is finishing.
        if (mVideoView != null && ctx != null && !((Activity) ctx).isFinishing()) {
            mVideoView.show();
        }
    }
    @Override
    public boolean isLoaded() {
        return mIsLoad;
    }

    @Override
    public void onResume() {
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    @Override
    public void onFinishClearCache() {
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
        public void onRecieveFailed(View view, String errorMsg) {
            // The failure is reported at once, with no delay. It is ignored after a timeout or
            // while the activity is finishing.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求失败 " + errorMsg);
            mIsLoad = false;
            notifyRequestAdFail(errorMsg);
        }

        // 拉取广告成功
        @Override
        public void onRecieveSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            mIsLoad = true;
            notifyRequestAdSuccess();
        }

        // 广告展示成功
        @Override
        public void onDisplayed(View view) {
            log(" 展示视频  ");
            notifyVideoStarted();
        }

        // 广告被关闭
        @Override
        public void onClosedAd(View view) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 关闭视频");
            notifyCloseVideoAd();
        }

        // 广告被点击
        @Override
        public void onClicked(View view) {
            log(" 点击  ");
        }

        @Override
        public void onSpreadPrepareClosed() {

        }

        // Completion reports the finished video and then a reward with an empty string. A reward
        // is issued only here.
        @Override
        public void onCompleted(View view) {
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        log(" onActivityResult");
        // Results are forwarded only when a view exists and an Intent is present, while the base
        // class receives them in every case.
        if(mVideoView !=  null && data != null){
            mVideoView.onActivityResult( requestCode,  resultCode,  data);
        }

        super.onActivityResult(requestCode,resultCode,data);
    }
}
