/*
 * A process-wide singleton that initialises the SDK once and shares one TTAdManager among the
 * adapters. It counts request failures and stores a flag once there are too many, and
 * isFailRequest combines that flag with a device-id check on older Android versions. It also gates
 * express-ad loading: the first caller of setFirstLoadExpressAdListener gets firstLoad, and later
 * callers wait in a list. After setLoadExpressAd, those waiting listeners get onFinish one at a
 * time on a 5-second timer.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jh.utils.DAULogger;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TTAdManagerHolder {


    private static String TAG = "TTAdManagerHolder---";
    /**
     * Static, so the SDK init runs at most once per process; the app id from the first initSDK
     * call is the one used.
     */
    private static boolean mIsInit;
    /**
     * Held in memory only, while the flag it sets is stored through UserApp and outlives it.
     */
    private int mFailCount = 0;

    private static final String KEY_FAIL_IMEI = "key_fail_imei";
    private static final String KEY_TTAD_EXPRESS_LOAD = "key_ttad_express_load";
    private static final String KEY_TTAD_EXPRESS_FIRST_LOAD = "key_ttad_express_first_load";

    /**
     * Created lazily under the class lock on the first getInstance call.
     */
    private static TTAdManagerHolder instance = null;

    private boolean mExpressLoad = false;

    private boolean mExpressFirstLoad = false;

    private int num;

    /**
     * Callers waiting for express loading to finish, in the order they registered.
     */
    private List<onFirstLoadExpressAdListener> mListLitener = new ArrayList<>();

    public interface onFirstLoadExpressAdListener{
        public void firstLoad();
        public void onFinish();
    }

    public static TTAdManagerHolder getInstance() {
        if (instance == null) {
            synchronized (TTAdManagerHolder.class) {
                if (instance == null) {
                    instance = new TTAdManagerHolder();
                }
            }
        }
        return instance;
    }

    private static TTAdManager ttAdManager;

    public void initSDK(Context context,String appId){
        DAULogger.LogDByDebug("initSDK mIsInit : " + mIsInit);
        //只允许被初始化一次
        if(!mIsInit){
            TTAdSdk.init(context, buildConfig(context, appId));
            mIsInit = true;
        }
        DAULogger.LogDByDebug("initSDK 111 ttAdManager : " + ttAdManager);
        // The manager is fetched once, and the permission request runs only on that first fetch.
        if(ttAdManager == null){
            ttAdManager = TTAdSdk.getAdManager();
            ttAdManager.requestPermissionIfNecessary(context);
        }

        DAULogger.LogDByDebug("initSDK 222 ttAdManager : " + ttAdManager);
    }

    public TTAdNative createAdNative(Context context,String appid) {
        DAULogger.LogDByDebug("createAdNative");
        // The same lazy fetch as initSDK, so adapters work even if createAdNative runs first.
        if(ttAdManager == null){
            ttAdManager = TTAdSdk.getAdManager();
            ttAdManager.requestPermissionIfNecessary(context);
        }

        DAULogger.LogDByDebug("createAdNative ttAdManager : " + ttAdManager);
        return ttAdManager.createAdNative(context);
    }

    //获取application的显示名称
    private static String getAppName(Context context) {
        // Stays null if the lookup throws, and buildConfig then passes a null app name.
        String appName = null;
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(UserApp.getAppPkgName(context), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception ignored) {
        }
        return appName;
    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }

    public void setFailCount() {
        mFailCount ++;
        // The fourth call brings the count to 4 and sets the flag; each later call sets it again.
        if(mFailCount > 3){
            UserApp.curApp().setSharePrefParamBooleanValue(KEY_FAIL_IMEI,true);
        }
    }

    public boolean isFailRequest() {

        // True only below Android Q, with "NotForbidImei" unset or false, the stored flag set, and
        // getImeiFail true; in every other case it is false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !ContantReader.getAdsContantValueBool("NotForbidImei",false)){
            return UserApp.curApp().getSharePrefParamBooleanValue(KEY_FAIL_IMEI, false) && getImeiFail();
        }

        // This is also logged when the check is skipped only because the SDK is Q or newer.
        DAULogger.LogDByDebug(TAG + "NotForbidImei true ");
        return false;
    }

    private boolean getImeiFail(){

        String imei = UserApp.getIMEI();
        DAULogger.LogDByDebug(TAG + "imei : " + imei);
        // A 15-character value not starting with "000" passes; empty, shorter than 14, longer than
        // 17, or "000..." counts as failed.
        if(TextUtils.isEmpty(imei)){
            DAULogger.LogDByDebug(TAG + "imei 为空 ");
            return true;
        }

        int imeiSize = imei.length();
        if(imeiSize < 14 || imeiSize > 17){
            DAULogger.LogDByDebug(TAG + "imei 长度错误 ");
            return true;
        }

        if(imei.startsWith("000")){
            DAULogger.LogDByDebug(TAG + "imei 全0 ");
            return true;
        }
        return false;
    }

    /**
     * 初始化加载资源
     * @return
     */
    public boolean getLoadExpressAd() {
        return mExpressLoad;
    }

    /**
     * 初始化成功后在调此方法
     */
    public void setLoadExpressAd(Context context) {
        setListenerBack(context);
    }

    /**
     * 初始化加载资源
     * @return
     */
    public boolean getFirstLoadExpressAd() {
        return mExpressFirstLoad;
    }

    /**
     * 初始化加载资源
     */
    public void setFirstLoadExpressAd() {
        mExpressFirstLoad = true;
    }

    /**
     * 设置回调监听,第一次设置第二次回去
     */
    public void setFirstLoadExpressAdListener(onFirstLoadExpressAdListener listener) {
        //如果初始化成功了 直接返回
        if (getInstance().getLoadExpressAd()) {
            DAULogger.LogDByDebug(TAG + "setFirstLoadExpressAdListener if ");
            listener.onFinish();
        } else {
            DAULogger.LogDByDebug(TAG + "setFirstLoadExpressAdListener else ");
            if (!getInstance().getFirstLoadExpressAd()) {
                DAULogger.LogDByDebug(TAG + "setFirstLoadExpressAdListener first if ");
                getInstance().setFirstLoadExpressAd();
                listener.firstLoad();
            } else {
                DAULogger.LogDByDebug(TAG + "setFirstLoadExpressAdListener first else ");
                if (mListLitener != null && !mListLitener.contains(listener)) {
                    mListLitener.add(listener);
                }
            }
        }
    }

    /**
     * 设置回调监听
     */
    private void setListenerBack(final Context ctx) {
        DAULogger.LogDByDebug(TAG + "setListenerBack ");
        // Runs only once, because a later call finds mExpressLoad already true.
        if (getInstance().getLoadExpressAd()) {
            return;
        }
        DAULogger.LogDByDebug(TAG + "setListenerBack mListLitener : " + mListLitener);
        // With no one waiting, loading is marked done at once.
        if (mListLitener == null || mListLitener.size() < 1) {
            mExpressLoad = true;
            return;
        }

        // num is taken now, so listeners are called from the end of the list back to the start;
        // with three, index 2 runs at 5s, index 1 at 10s, and index 0 at 15s, which cancels the
        // timer.
        num = mListLitener.size();

        final Timer timer = new Timer();

        final TimerTask task = new TimerTask(){

            @Override
            public void run() {
                // Timer tasks run on the timer's own thread; if ctx is finishing, the timer stops
                // and the remaining listeners are never called.
                if(ctx == null || ((Activity)ctx).isFinishing()){
                    timer.cancel();
                    return;
                }
                // Set on the first tick, not at scheduling, so getLoadExpressAd stays false for
                // the first 5 seconds.
                mExpressLoad = true;
                if(num > 0){
                    DAULogger.LogDByDebug(TAG + "setListenerBack 0");
                    mListLitener.get(num - 1).onFinish();
                    if(num == 1){
                        DAULogger.LogDByDebug(TAG + "setListenerBack 11 cancel ");
                        timer.cancel();
                    }
                    num--;
                }else{
                    DAULogger.LogDByDebug(TAG + "setListenerBack cancel ");
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, 5000,5000);
    }

}
