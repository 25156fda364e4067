/*
 * Runs interstitial ads across several ad platforms. It builds one adapter per configured platform
 * by reflection and starts each one loading. Each adapter that reports a loaded ad is filed in a
 * priority-ordered queue. show() takes the lowest priority key, skips adapters that were stopped,
 * and reloads any whose ad was loaded in another orientation. It also arms a 2000 ms timeout,
 * which the adapter's onShowAd callback cancels. Adapter callbacks flow back through this class to
 * the app's listener, and lifecycle calls go to the adapter shown last.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 插屏广告控制器 进行广告的控制
 *
 */
public class DAUInterstitialController extends DAUBaseController implements DAUInterstitialCoreListener{
    //结果回调
    DAUInterstitialListener callbackListener;
    //上下文
    Context ctx;
    //当前展示的广告
    DAUInterstitialAdapter mShowIntersAdapter;
    /**
     * Loaded, ready-to-show adapters keyed by their priority percent. The TreeMap keeps keys
     * ascending, so the first key is tried first. An adapter reporting the same percent as another
     * replaces it.
     */
    TreeMap<Double, DAUInterstitialAdapter> mLoadAdapters = new TreeMap<Double, DAUInterstitialAdapter>();
    /**
     * Every live adapter by platform id, whether loaded or not. An adapter absent here has been
     * stopped and is skipped at show time.
     */
    HashMap<Integer, DAUInterstitialAdapter> mPlatIdIntersAdapters = new HashMap<Integer, DAUInterstitialAdapter>();
    // 展示超时时间
    private  int SHOW_TIME = 2000;

    /**
     * Orientation read when ads are requested and again after each show. needReload compares it
     * with mShowOrientation.
     */
    private int mLoadOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Latest orientation passed in through onConfigChanged.
     */
    private int mShowOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Posts TimeShowRunnable. new Handler() binds to the calling thread's Looper, so the
     * controller must be built on a thread that has one.
     */
    private Handler mHandler;

    public DAUInterstitialController(DAUInterstitialConfig config, Context ctx, DAUInterstitialListener callbackListener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        adapters = DAUAdzManager.getInstance().getAdapterClass().get("inters");
        // Loading starts before mHandler is created, and onShowAd checks the handler for null.
        startIntersRequestAd();
        mHandler = new Handler();
    }

    public void load(){
        startIntersRequestAd();
    }

    //开始请求请求
    private void startIntersRequestAd(){
        //记录加载时的屏幕方向
        setOrientation();
        // Reconciles adapters with the current config. With a null config the list stays empty, so
        // every existing adapter is stopped. The loop works on a copy of the config's list.
        List<DAUAdPlatDistribConfig> copyList = new ArrayList<DAUAdPlatDistribConfig>();
        if (config != null) {
            copyList = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(config.adPlatDistribConfigs));
        }
        stopOldPlatAdapter(copyList);
        for (int i = 0; i < copyList.size(); i++) {
            DAUAdPlatDistribConfig platDistribConfig = copyList.get(i);
            Class<?> adpaterClass = getClassByAdPlatId(platDistribConfig.platId,true);
            DAULogger.LogDByDebug("startIntersRequestAd 111 platId : " + platDistribConfig.platId);
            DAULogger.LogDByDebug("startIntersRequestAd adpaterClass : " + adpaterClass);
            if (adpaterClass != null) {
                // Platforms that already have an adapter are kept as they are, so calling load
                // again only adds new platforms. If reflection returns null, the platform stays
                // unregistered and is tried again on the next request.
                if (!mPlatIdIntersAdapters.containsKey(platDistribConfig.platId)) {
                    DAUAdPlatAdpaterConfig adpaterConfig = new DAUAdPlatAdpaterConfig(adpaterClass,platDistribConfig);
                    DAUInterstitialAdapter insterAdapter = (DAUInterstitialAdapter) newDAUAdsdapter(adpaterConfig.adpaterClass,adpaterConfig.adPlatConfig);
                    if (insterAdapter != null) {
                        insterAdapter.startloadInter();
                        mPlatIdIntersAdapters.put(platDistribConfig.platId, insterAdapter);
                    }
                }
            }
        }
        DAULogger.LogDByDebug("startIntersRequestAd mPlatIdIntersAdapters : " + mPlatIdIntersAdapters);
    }

    private void stopOldPlatAdapter(List<DAUAdPlatDistribConfig> platDistribConfigs){
        DAULogger.LogDByDebug("stopOldPlatAdapter inter mLoadAdapters 111: " + mLoadAdapters);

        // Removing through the iterator lets the map shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Integer, DAUInterstitialAdapter>> iterator = mPlatIdIntersAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, DAUInterstitialAdapter> entry = iterator.next();
            int key = entry.getKey();
            boolean isContain = false;
            for (int i = 0; i < platDistribConfigs.size(); i++) {
                int platId = platDistribConfigs.get(i).platId;
                if (key == platId) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                DAULogger.LogDByDebug("stopOldPlatAdapter inter platid : " + key);
                DAUInterstitialAdapter adapter = entry.getValue();
                adapter.stopLoad();
                iterator.remove();
                // Also drops the stopped adapter's ready ad, looked up by its priority key.
                mLoadAdapters.remove(Double.valueOf(adapter.getAdPriorityPercent()));
            }
        }
        DAULogger.LogDByDebug("stopOldPlatAdapter inter mLoadAdapters 222: " + mLoadAdapters);
    }

    private void requestIntersAd(){
        // Called after each show. Restarts only adapters whose last load failed and leaves loaded
        // or still-loading ones alone.
        Iterator<Map.Entry<Integer, DAUInterstitialAdapter>> iterator = mPlatIdIntersAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, DAUInterstitialAdapter> entry = iterator.next();
            DAUInterstitialAdapter adapter = entry.getValue();
            DAULogger.LogDByDebug("requestIntersAd adpater load fail : " + adapter.isLoadFaile());

            if (adapter.isLoadFaile()) {
                adapter.startloadInter();
            }
        }
    }

    public boolean isLoaded() {//接口方法 判断是否有已加载的广告
        boolean isLoad = mLoadAdapters.size() > 0;
        return isLoad;
    }
    public void show() {//接口方法  展示广告
        if(config==null){
            return;
        }
        //上报请求
        reportIntersRequest();
        // The request is reported even when nothing is loaded, and failed adapters are restarted
        // after the attempt.
        if (isLoaded()) {
            startShow();
        }
        requestIntersAd();
        setOrientation();
    }

    //展示广告
    private void startShow(){
        // Keys are ascending, so keys.get(0) is the lowest value, and its hundreds part forms a
        // group. For keys 301, 302 and 400, keyInt is 3 and keyFloat is 1, so 301 and 302 compete.
        // If 300 comes first, keyFloat is 0 and 300 is shown directly.
        List<Double> keys = new ArrayList<Double>(mLoadAdapters.keySet());
        DAULogger.LogDByDebug("startShow show keys : " + keys);
        //展示
        if (keys.size() < 1) {
            return;
        }
        int keyInt = (int) (keys.get(0) / 100d);
        int keyFloat = (int) (keys.get(0) % 100);
        //不存在小数或只有一个
        if (keyFloat == 0 || keys.size() == 1) {
            startShowInter(mLoadAdapters.get(keys.get(0)));
        } else {//存在小数
            List<DAUInterstitialAdapter> showAdapters = new ArrayList<DAUInterstitialAdapter>();
            showAdapters.add(mLoadAdapters.get(keys.get(0)));
            //保存所有拥有相同整数部分的广告
            for (int i = 1; i < keys.size(); i++) {
                int keyIntNext = (int) (keys.get(i) / 100d);
                if (keyIntNext == keyInt) {
                    showAdapters.add(mLoadAdapters.get(keys.get(i)));
                }else{
                    break;
                }
            }
            // Picks the lowest getShowNumPercent. Because the test is strict less-than, a tie
            // keeps the adapter with the lower key.
            DAUInterstitialAdapter showInterAdapter = showAdapters.get(0);
            DAULogger.LogDByDebug("0 showPercent : " + showInterAdapter.getShowNumPercent());
            if (showAdapters.size() > 1) {
                //取展示比例最低的广告展示
                for (int i = 1; i < showAdapters.size(); i++) {
                    DAULogger.LogDByDebug("" + i + " showPercent : " + showAdapters.get(i).getShowNumPercent());
                    if (showAdapters.get(i).getShowNumPercent()< showInterAdapter.getShowNumPercent()) {
                        showInterAdapter = showAdapters.get(i);
                    }
                }
            }
            //展示
            DAULogger.LogDByDebug("showInterAdapter : " + showInterAdapter.getAdPlatId());
            startShowInter(showInterAdapter);
        }
    }
    // 展示插屏广告
    private void startShowInter(DAUInterstitialAdapter showInterAdapter){
        // An adapter stopped by a config change may still sit in mLoadAdapters, so it is passed
        // over here.
        if(!mPlatIdIntersAdapters.containsKey(showInterAdapter.getAdPlatId())){
            showNextInter(showInterAdapter);
            return;
        }
        // The timeout is posted before startShowAd, so TimeShowRunnable fires after SHOW_TIME ms
        // unless onShowAd cancels it.
        if (!needReload(showInterAdapter)&&showInterAdapter.isLoaded()) {
            mShowIntersAdapter =showInterAdapter;
            mHandler.postDelayed(TimeShowRunnable, SHOW_TIME);
            showInterAdapter.startShowAd();
            // A shown ad is spent and leaves the queue. If that empties the queue, the listener
            // gets onReceiveAdFailed with the all-shown message, even though this show went ahead.
            if (mLoadAdapters.containsValue(showInterAdapter)) {
                mLoadAdapters.remove(Double.valueOf(showInterAdapter.getAdPriorityPercent()));
            }
            DAULogger.LogDByDebug("startShowInter mLoadAdapters sizi: " + mLoadAdapters.size());
            if (mLoadAdapters.size() < 1) {
                //所有的插屏广告全部展示完毕
                notifyReceiveAdFailed("插屏全部播放完");
            }
        } else {
            DAULogger.LogDByDebug("startShowInter show next video ");
            // Reloads in the current orientation, then tries the next candidate.
            showInterAdapter.startloadInter();
            showNextInter(showInterAdapter);
        }
    }
    //展示下一个插屏
    private void showNextInter(DAUInterstitialAdapter showInterAdapter){
        // Each skipped adapter is taken out before startShow runs again, so the recursion walks
        // down the queue until an ad shows or the queue empties.
        if (mLoadAdapters.containsValue(showInterAdapter)) {
            mLoadAdapters.remove(Double.valueOf(showInterAdapter.getAdPriorityPercent()));
        }
        DAULogger.LogDByDebug("startShowInter mLoadAdapters sizi: " + mLoadAdapters.size());
        if (mLoadAdapters.size() < 1) {
            //所有的插屏广告全部展示完毕
            notifyReceiveAdFailed("插屏全部播放完");
        } else {
            startShow();
        }
    }

    private void reportIntersRequest(){
        DAULogger.LogDByDebug("DAUInterstitialController reportIntersRequest");
        super.reportPlatformRequest();
    }

    /**
     * Reached from onShowAd rather than from show(), so it repeats the null-config check.
     */
    private void reportIntersBack(){
        DAULogger.LogDByDebug("DAUInterstitialController reportIntersBack");
        if(config==null){
            return;
        }
        super.reportPlatformBack();
    }

    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig) {
        try {
            // Adapter classes need a public (Context, DAUInterstitialConfig,
            // DAUAdPlatDistribConfig, DAUInterstitialCoreListener) constructor. Any reflection or
            // constructor failure is printed and returns null, which the caller skips.
            Constructor<?> constructor = adpaterClass.getConstructor(Context.class,DAUInterstitialConfig.class, DAUAdPlatDistribConfig.class, DAUInterstitialCoreListener.class);
            return (DAUInterstitialAdapter) constructor.newInstance(ctx,config, adPlatConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void close() {
        // With ctx null, setOrientation keeps the last recorded orientation.
        ctx = null;
    }

    public void resume() {
        // Lifecycle calls go to the last shown adapter, which nothing in this class clears.
        if (mShowIntersAdapter != null) {
            mShowIntersAdapter.onResume();
        }
    }

    public void pause() {
        if (mShowIntersAdapter != null) {
            mShowIntersAdapter.onPause();
        }
    }

    public boolean onBackPressed() {
        if (mShowIntersAdapter != null) {
            return mShowIntersAdapter.onBackPressed();
        }
        return false;
    }

    /**
     * Runs SHOW_TIME ms after a show unless onShowAd cancelled it. It notifies the adapter, logs
     * an InsertTimeOut event tagged with the platform id, and forwards event 4 to the adapter.
     */
    private Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShowIntersAdapter != null) {
                DAULogger.LogDByDebug("TimeShowRunnable mShowIntersAdapter.getAdPlatId() " + mShowIntersAdapter.getAdPlatId());
                mShowIntersAdapter.onShowDelay();

                BaseActivityHelper.onEvent("InsertTimeOut",String.valueOf(mShowIntersAdapter.getAdPlatId()));
                mShowIntersAdapter.adsOnNewEvent(4);
            }
        }
    };

    @Override
    public void onReceiveAdSuccess(DAUInterstitialAdapter ad) {
        // Filing the adapter under its priority percent makes it eligible for startShow.
        mLoadAdapters.put(ad.getAdPriorityPercent(), ad);
        DAULogger.LogDByDebug("onReceiveAdSuccess mLoadAdapters : " + mLoadAdapters);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(DAUInterstitialAdapter ad) {
        if (mHandler != null) {
            // Cancels the pending timeout for this show.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        reportIntersBack();
        callbackListener.onShowAd();
    }

    /**
     * Per-platform failures are not forwarded. A failed adapter can be restarted by
     * requestIntersAd on the next show.
     */
    @Override
    public void onReceiveAdFailed(DAUInterstitialAdapter ad, String error) {

    }
    @Override
    protected void notifyReceiveAdFailed(String msg) {
        callbackListener.onReceiveAdFailed(msg);
    }

    @Override
    public void onClickAd(DAUInterstitialAdapter ad) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUInterstitialAdapter ad) {
        callbackListener.onCloseAd();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShowIntersAdapter != null) {
            mShowIntersAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigChanged(int mOrientation) {
        // Only recorded here. It is compared against the load orientation when an ad is about to
        // be shown.
        mShowOrientation = mOrientation;
        DAULogger.LogDByDebug("onConfigChanged mShowOrientation : "+mShowOrientation);
    }

    private void setOrientation(){
        if(ctx!=null&&ctx.getResources()!=null) {
            mLoadOrientation = ctx.getResources().getConfiguration().orientation;
        }
        DAULogger.LogDByDebug("setOrientation mLoadOrientation : "+mLoadOrientation);
    }

    private boolean needReload(DAUInterstitialAdapter adapter){
        DAULogger.LogDByDebug("needReload adapter : "+adapter.reLoadByConfigChang());
        // True only when the adapter asks to reload on a configuration change and the orientation
        // has changed, for example loaded in portrait and now landscape.
        return  adapter.reLoadByConfigChang()&&mShowOrientation!=mLoadOrientation;
    }
}
