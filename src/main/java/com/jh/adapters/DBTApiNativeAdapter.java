/*
 * Adapts a native feed ad from a NativeAds object into the DAUNativeAdapter flow. startRequestAd
 * resolves an app id and a placement id from the platform config, then creates and loads a
 * NativeAds object on the UI thread, handing it mDBTDelegate. The delegate reports the load result
 * back. On success, requestSuccess wraps the ad view and its bundle data in a DAUNativeAdsInfo,
 * whose listener forwards show, click and remove back to the NativeAds object. mNativeAds is the
 * state shared by these steps and the lifecycle hooks until onFinishClearCache clears it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.FileUtils;
import com.weltaria.api.view.NativeAds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBTApiNativeAdapter extends DAUNativeAdapter {
    private long time;
    private static String TAG = "DBTApi Native";

    public static final int ADPLAT_ID = 0 ;

    public static final boolean IS_DBT_API = true;
    private NativeAds mNativeAds;
    public DBTApiNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener nativeListener) {
        super(ctx, adzConfig, adPlatConfig, nativeListener);
    }
    @Override
    public boolean startRequestAd(int index) {
        log(" 广告开始");
        // adIdVals is expected as "appid,pid", so "123,456" gives ids {"123","456"}. A value with
        // no comma yields one element, and the request is refused below.
        String[] ids = adPlatConfig.adIdVals.split(",");
        // Platform 521 ignores the configured ids and uses the fixed pair {"1","1"}.
        if (521 == adPlatConfig.platId) {
            ids = new String[]{"1", "1"};
        }
        // For platform 527 the placement id depends on the ad zone code. Any other zone code keeps
        // the ids parsed from adIdVals.
        if(527 == adPlatConfig.platId){
            log(" adzConfig.adzCode : "+ adzConfig.adzCode);
            if(TextUtils.equals(adzConfig.adzCode,"NATIVE_BIG")){
                ids = new String[]{"1", "10000"};
            }else if(TextUtils.equals(adzConfig.adzCode,"NATIVE_VIDEO")){
                ids = new String[]{"1", "10001"};
            }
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

        // apiId is the element at index 1 of the array looked up for this platform id, and it is
        // passed to NativeAds together with appid and pid.
        int apiId = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];
        DAULogger.LogDByDebug("apiId : " + apiId);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
       ((Activity) ctx).runOnUiThread(new Runnable() {
        @Override
        public void run() {
            mNativeAds = new NativeAds(ctx, apiId, appid, pid, mDBTDelegate);
            mNativeAds.load();
        }
    });
        return true;
    }

    /**
     * Called only from onRecieveSuccess after a load is accepted. The bundle of mNativeAds
     * supplies the icon, title and text.
     */
    private void requestSuccess(View view) {
        log("request success"  );
        ImageView mIcon  =new ImageView(ctx);
        String iconFile = (String) mNativeAds.getBundle().get("icon");
        log("request success iconFile : "+ iconFile  );
        boolean isLoadIcon = false;

        // The icon is a file name relative to the FileUtils local directory. If the name is empty
        // or the file is absent, icon_view is stored as null rather than as an empty ImageView.
        if(!TextUtils.isEmpty(iconFile)){
            File file = new File(FileUtils.getLocatDirPath() + File.separator + iconFile);
            log("request success file.exists() : "+ file.exists()  );
            if(file.exists()){
                mIcon.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                isLoadIcon = true;
            }
        }
        // The ad view is wrapped in a full-size RelativeLayout and centered vertically, and the
        // consumer receives that wrapper as parent_view.
        RelativeLayout layoutPar = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams parentlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutPar.addView(view,parentlp);
        HashMap<String,Object> map = new HashMap<>();
        map.put("ration_name","多比特");
        map.put("company","DBT");
        map.put("title", mNativeAds.getBundle().get("title"));
        map.put("sub_title", mNativeAds.getBundle().get("text"));
        map.put("icon_view", isLoadIcon?mIcon:null);
        map.put("parent_view", layoutPar);
        map.put("type", FeedAdsType.DATA_VIEW);
        List<DAUNativeAdsInfo> list = new ArrayList<>();
        // This listener ties the consumer's view events back to the ad. Showing calls
        // mNativeAds.show, a click is recorded with both mNativeAds and the base adapter, and
        // removal ends the adapter through finish.
        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("onShowNativeAd");

                // 展示视图广告
                mNativeAds.show();
            }

            @Override
            public void onClickNativeAd(View view) {
                //广告点击时调用
                log("onClickNativeAd");
                mNativeAds.click();
                notifyClickAd();
            }

            @Override
            public void onRemoveNativeAd(View view) {
                //移除广告
                log("onRemoveNativeAd");
                finish();
            }
        });
        dauAdsInfo.setContent(map);
        list.add(dauAdsInfo);

        notifyRequestAdSuccess(list);
    }


    /**
     * Receives the asynchronous results of mNativeAds. Load callbacks are dropped once the base
     * class flags a timeout or the activity is finishing, so a late result is not reported after
     * requestTimeOut.
     */
    DBTDelegate mDBTDelegate = new DBTDelegate() {
        @Override
        public void onClosedAd(View view) {
            log("onClosedAd ");

        }

        /**
         * 广告显示成功时调用本方法
         *
         * @param view 广告子视图
         */
        @Override
        public void onDisplayed(View view) {
            log("展示成功  ");
            notifyShowAd();
        }

        /**
         * 广告拉取成功时调用本方法
         *
         */
        @Override
        public void onRecieveSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("请求成功  "+ (System.currentTimeMillis()-time));
            requestSuccess(view);
        }

        /**
         * 广告拉取失败时调用本方法
         *
         * @param errMsg 错误信息
         */
        @Override
        public void onRecieveFailed(View view, final String errMsg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + errMsg);
            // The failure is reported after 1000 ms, through a Handler bound to the looper of the
            // thread running this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(errMsg);
                }
            }, 1000);
        }

        @Override
        public void onClicked(View view) {
            log("点击  ");
            notifyClickAd();
        }
        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }

        @Override
        public void onCompleted(View view) {
            log("onCompleted");
        };
    };


    @Override
    public void onResume() {
        if (mNativeAds != null) {
            mNativeAds.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mNativeAds != null) {
            mNativeAds.onPause();
        }
        super.onPause();
    }

    @Override
    public void onFinishClearCache() {
        if (mNativeAds != null) {
            mNativeAds.onDestroy();
            // Nulling the field makes later onResume and onPause calls skip the destroyed object.
            mNativeAds = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    private void log(String message) {
        // The tag is rebuilt on every call, so each line carries the current platform id as a
        // prefix, for example "527------DBTApi Native ".
        TAG = adPlatConfig.platId+"------"+"DBTApi Native ";
        DAULogger.LogDByDebug(TAG + message);
    }

}
