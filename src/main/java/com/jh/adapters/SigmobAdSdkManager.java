/*
 * Keeps one process-wide manager that starts the WindAds SDK once and fans out the SDK's shared
 * rewarded-video and full-screen-video callbacks to listeners keyed by placement id. Each shared
 * SDK ad object gets a single dispatcher listener, attached the first time its getter is called.
 * Callers register their own listener per placement id. Each SDK event is then looked up by its
 * placement id and forwarded unchanged. Registering before a load starts is what lets that load's
 * events reach the caller; events for an id with no registered listener are only logged.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.utils.DAULogger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;

public class SigmobAdSdkManager {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile SigmobAdSdkManager instance;
    /**
     * Null until getVideoAd first fetches the SDK's shared instance; after that the same object is
     * reused for every load, readiness check and show.
     */
    private WindRewardedVideoAd windRewardedVideoAd;
    /**
     * Null until getFullScreenVideoAd first fetches the SDK's shared instance; reused the same way
     * as the rewarded one.
     */
    private WindFullScreenVideoAd windFullScreenVideoAd ;
    /**
     * Placement id to caller listener for rewarded video; putting a second listener for the same
     * id replaces the first, so only the latest one receives that placement's events.
     */
    private HashMap<String, WindRewardedVideoAdListener> mPidListeners = new HashMap<String, WindRewardedVideoAdListener>();
    /**
     * Placement id to caller listener for full-screen video, with the same replace-on-duplicate
     * behaviour as mPidListeners.
     */
    private HashMap<String, WindFullScreenVideoAdListener> mPidFullScreenListeners = new HashMap<String, WindFullScreenVideoAdListener>();
    private static String TAG = "SigmobAdSdkManager";

    public static SigmobAdSdkManager getInstance() {

        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating a manager.
        if(instance == null) {
            synchronized (SigmobAdSdkManager.class) {
                if(instance == null) {
                    instance = new SigmobAdSdkManager();
                }
            }
        }

        return instance;

    }

    /**
     * Flips to true on the first initSDK call and never resets, so the SDK is started at most once
     * per manager.
     */
    boolean isInit = false;

    public void initSDK(Application context,String appId,String appKey){
        // Later calls are ignored even with different credentials: initSDK(app,"A","k1") then
        // initSDK(app,"B","k2") starts the SDK only with "A" and "k1".
        if(isInit){
            return ;
        }
        isInit = true;
        log(" initSDK appId:"+appId+",appKey:"+appKey);
        WindAds sAds = WindAds.sharedAds();
        // Hands the application context plus the id and key pair to the SDK's shared object to
        // start it.
        sAds.startWithOptions(context, new WindAdOptions(appId,appKey));
    }

    public WindRewardedVideoAd getVideoAd() {
        // The dispatcher is attached only when the shared instance is first fetched, so every
        // later load and show through this object reports to mWindRewardedVideoAdListener.
        if(windRewardedVideoAd==null){
            windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            windRewardedVideoAd.setWindRewardedVideoAdListener(mWindRewardedVideoAdListener);
        }
        return windRewardedVideoAd;
    }

    public WindFullScreenVideoAd getFullScreenVideoAd() {
        // Same lazy fetch as getVideoAd; the full-screen dispatcher is attached once here.
        if(windFullScreenVideoAd==null){
            windFullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
            windFullScreenVideoAd.setWindFullScreenVideoAdListener(mWindFullScreenVideoAdListener);
        }
        return windFullScreenVideoAd;
    }


   /**
    * listener must not be null, because its toString is called to build the log line before it is
    * stored.
    */
   public void setAdListener(String pid, WindRewardedVideoAdListener listener){
       log(" setAdListener pid : "+pid+",listener:"+listener.toString());
       mPidListeners.put(pid, listener);
    }

    /**
     * Full-screen counterpart of setAdListener; the listener must likewise be non-null for the log
     * call.
     */
    public void setFullSreenAdListener(String pid, WindFullScreenVideoAdListener listener){
        log(" setFullSreenAdListener pid : "+pid+",listener:"+listener.toString());
        mPidFullScreenListeners.put(pid, listener);
    }

    /**
     * Dispatcher for rewarded-video events: each callback logs, looks up the listener registered
     * under the event's placement id and forwards the same arguments to it.
     */
    WindRewardedVideoAdListener mWindRewardedVideoAdListener = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            log(" onVideoAdPreLoadFail placementId : "+placementId);
            if(mPidListeners.get(placementId)!=null){
                mPidListeners.get(placementId).onVideoAdPreLoadFail(placementId);
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            log(" onVideoAdPreLoadSuccess placementId : "+placementId);
            if(mPidListeners.get(placementId)!=null){
                mPidListeners.get(placementId).onVideoAdPreLoadSuccess(placementId);
            }
        }

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            log(" onVideoAdLoadSuccess placementId  : " + placementId);
            if(mPidListeners.get(placementId)!=null){
                mPidListeners.get(placementId).onVideoAdLoadSuccess(placementId);
            }
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {

            // The text is built only for the log; the receiver gets the original WindAdError
            // object.
            String error = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onVideoAdLoadError msg ："+ error);
            if(mPidListeners.get(placementId)!=null){
                mPidListeners.get(placementId).onVideoAdLoadError(windAdError,placementId);
            }
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            log(" 展示广告");
            if(mPidListeners.get(placementId)!=null){
                mPidListeners.get(placementId).onVideoAdPlayStart(placementId);
            }
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            log(" onVideoAdClicked ");
            if(mPidListeners.get(placementId)!=null){
                mPidListeners.get(placementId).onVideoAdClicked(placementId);
            }
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            log(" onVideoAdPlayEnd placementId : " + placementId);
            if(mPidListeners.get(placementId)!=null){
                mPidListeners.get(placementId).onVideoAdPlayEnd(placementId);
            }
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {

            String error = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onVideoAdPlayError msg : " + error);
            if(mPidListeners.get(placementId)!=null){
                mPidListeners.get(placementId).onVideoAdPlayError(windAdError,placementId);
            }
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            log(" 关闭广告");
            // The WindRewardInfo is passed through untouched, so the registered listener decides
            // whether a reward is earned.
            if(mPidListeners.get(placementId)!=null){
                mPidListeners.get(placementId).onVideoAdClosed(windRewardInfo,placementId);
            }
        }
    };

    /**
     * Dispatcher for full-screen-video events, following the same lookup-and-forward pattern;
     * unlike the rewarded close, its close callback carries no reward info.
     */
    WindFullScreenVideoAdListener mWindFullScreenVideoAdListener = new WindFullScreenVideoAdListener() {
        @Override
        public void onFullScreenVideoAdLoadSuccess(String placementId) {
            log(" onFullScreenVideoAdLoadSuccess placementId : "+placementId);
            if(mPidFullScreenListeners.get(placementId)!=null){
                // Load success additionally logs which registered listener is about to be called.
                log(" mPidFullScreenListeners.get(placementId) : "+mPidFullScreenListeners.get(placementId));
                mPidFullScreenListeners.get(placementId).onFullScreenVideoAdLoadSuccess(placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
            log(" onFullScreenVideoAdPreLoadSuccess placementId : "+placementId);
            if(mPidFullScreenListeners.get(placementId)!=null){
                mPidFullScreenListeners.get(placementId).onFullScreenVideoAdPreLoadSuccess(placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdPreLoadFail(String placementId) {
            log(" onFullScreenVideoAdPreLoadFail placementId : "+placementId);
            if(mPidFullScreenListeners.get(placementId)!=null){
                mPidFullScreenListeners.get(placementId).onFullScreenVideoAdPreLoadFail(placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdPlayStart(String placementId) {
            log(" onFullScreenVideoAdPlayStart placementId : "+placementId);
            if(mPidFullScreenListeners.get(placementId)!=null){
                mPidFullScreenListeners.get(placementId).onFullScreenVideoAdPlayStart(placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdPlayEnd(String placementId) {
            log(" onFullScreenVideoAdPlayEnd placementId : "+placementId);
            if(mPidFullScreenListeners.get(placementId)!=null){
                mPidFullScreenListeners.get(placementId).onFullScreenVideoAdPlayEnd(placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdClicked(String placementId) {
            log(" onFullScreenVideoAdClicked placementId : "+placementId);
            if(mPidFullScreenListeners.get(placementId)!=null){
                mPidFullScreenListeners.get(placementId).onFullScreenVideoAdClicked(placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdClosed(String placementId) {
            log(" onFullScreenVideoAdClosed placementId : "+placementId);
            if(mPidFullScreenListeners.get(placementId)!=null){
                mPidFullScreenListeners.get(placementId).onFullScreenVideoAdClosed(placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId) {
            // As in the rewarded dispatcher, this string exists only for logging.
            String error = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onFullScreenVideoAdLoadError msg : "+error);
            if(mPidFullScreenListeners.get(placementId)!=null){
                mPidFullScreenListeners.get(placementId).onFullScreenVideoAdLoadError(windAdError,placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId) {

            String error = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onFullScreenVideoAdPlayError msg : "+error);
            if(mPidFullScreenListeners.get(placementId)!=null){
                mPidFullScreenListeners.get(placementId).onFullScreenVideoAdPlayError(windAdError,placementId);
            }
        }
    };

    /**
     * Prefixes every message with TAG and passes it to DAULogger.LogDByDebug.
     */
    private void log(String msg){
        DAULogger.LogDByDebug(TAG+msg);
    }
}
