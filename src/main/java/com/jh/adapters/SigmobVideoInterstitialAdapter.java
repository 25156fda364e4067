/*
 * Shows a full-screen video ad from the Sigmob SDK as an interstitial inside the DAU ad framework.
 * startRequestAd parses the configured id string. On the UI thread it then builds one
 * WindFullScreenAdRequest, registers mWindFullScreenVideoAdListener with SigmobAdSdkManager under
 * the placement id, and starts the load. The SDK's callbacks on that listener report load success
 * or failure, show, click and close back to the framework through the notify methods. startShowAd
 * and isLoaded read the placement id from that same request, so they rely on startRequestAd having
 * created it first.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

public class SigmobVideoInterstitialAdapter extends DAUVideoIntersAdapter {
	public static final int ADPLAT_ID = 692;
	private WindFullScreenAdRequest fullScreenAdRequest;
	private String mPid;
	private String TAG = ADPLAT_ID + "------Sigmob Video Inters ";
	private long mTime;
	private boolean isloaded = false;

	public SigmobVideoInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig,
			DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
		super(context, adzConfig, adPlatConfig, adapterListener);
	}

	@Override
	public boolean startRequestAd() {
		// The tag is rebuilt from the configured platId, so logs show the id this config was
		// dispatched under instead of ADPLAT_ID.
		TAG = adPlatConfig.platId + "------Sigmob Video Inters ";
		log("广告开始");
		isloaded = false;
		// Expected format is "appid/appkey,placementId": "a/k,p1" gives adsite ["a/k","p1"], spIds
		// ["a","k"] and mPid "p1". With fewer than two comma parts, no request is made and false
		// is returned.
		String[] adsite = adPlatConfig.adIdVals.split(",");
		if (adsite.length < 2) {
			return false;
		}
		String[] spIds = adsite[0].split("/");
		String appid = spIds[0];
		String appkey = spIds[1];
		mPid = adsite[1];
		log("appid : " + appid);
		log("appkey : " + appkey);
		log("mPid : " + mPid);
		// If any part is empty, the method returns false. A true result only means a load was
		// scheduled; the outcome arrives later through the listener.
		if (!(TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mPid))) {
			// Start time for the load-latency figure logged in onFullScreenVideoAdLoadSuccess.
			mTime = System.currentTimeMillis();
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The request and listener registration are created once per adapter. Later
					// calls reload the same request, so they keep the mPid captured on the first
					// call.
					if (fullScreenAdRequest == null) {
						fullScreenAdRequest = new WindFullScreenAdRequest(mPid, "", null);
						SigmobAdSdkManager.getInstance().setFullSreenAdListener(mPid, mWindFullScreenVideoAdListener);
					}
					SigmobAdSdkManager.getInstance().getFullScreenVideoAd().loadAd(fullScreenAdRequest);
				}
			});
			return true;
		}
		return false;
	}

	@Override
	public void startShowAd() {
		// Nothing is shown once the activity is finishing. isReady guards show(); if the ad is not
		// ready, only a log is written and the framework gets no notification.
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (SigmobAdSdkManager.getInstance().getFullScreenVideoAd().isReady(fullScreenAdRequest.getPlacementId())) {
							SigmobAdSdkManager.getInstance().getFullScreenVideoAd().show((Activity) ctx, fullScreenAdRequest);
						} else {
							log("Ad not Ready [ " + fullScreenAdRequest.getPlacementId() + " ]");
						}
					} catch (Exception e) {
						e.printStackTrace();
						log("Exception error" + e.getMessage());
					}
				}
			});
		}
	}

	@Override
	public boolean isLoaded() {
		// Readiness comes from the SDK for this placement, not from the isloaded field.
		if (SigmobAdSdkManager.getInstance().getFullScreenVideoAd() != null) {
			return SigmobAdSdkManager.getInstance().getFullScreenVideoAd().isReady(fullScreenAdRequest.getPlacementId());
		} else {
			return false;
		}
	}

	@Override
	public void onFinishClearCache() {
		isloaded = false;
	}

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}

	WindFullScreenVideoAdListener mWindFullScreenVideoAdListener = new WindFullScreenVideoAdListener() {

		@Override
		public void onFullScreenVideoAdLoadSuccess(String placementId) {
			log(" onFullScreenVideoAdLoadSuccess placementId : " + placementId);
			// Callbacks that arrive after the activity has begun finishing are dropped, so the
			// framework hears neither success nor failure.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" onVideoAdLoadSuccess 缓存成功  : "
					+ (System.currentTimeMillis() - mTime));
			notifyRequestAdSuccess();
		}

		@Override
		public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
			log(" onFullScreenVideoAdPreLoadSuccess placementId : " + placementId);
		}

		@Override
		public void onFullScreenVideoAdPreLoadFail(String placementId) {
			log(" onFullScreenVideoAdPreLoadFail placementId : " + placementId);
		}

		@Override
		public void onFullScreenVideoAdPlayStart(String placementId) {
			log(" onFullScreenVideoAdPlayStart placementId : " + placementId);
			log(" 展示广告");
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			notifyShowAd();
		}

		@Override
		public void onFullScreenVideoAdPlayEnd(String placementId) {
			log(" onFullScreenVideoAdPlayEnd placementId : " + placementId);
		}

		@Override
		public void onFullScreenVideoAdClicked(String placementId) {
			log(" onFullScreenVideoAdClicked placementId : " + placementId);
			log(" onVideoAdClicked ");
			// Click and close are forwarded without the activity check that load and show
			// callbacks apply.
			notifyClickAd();
		}

		@Override
		public void onFullScreenVideoAdClosed(String placementId) {
			log(" onFullScreenVideoAdClosed placementId : " + placementId);
			log(" 关闭广告");
			notifyCloseAd();
		}

		@Override
		public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId) {
			String msg = " windAdError : " + windAdError + " placementId : " + placementId;
			log(" onFullScreenVideoAdLoadError msg : " + msg);
			// Same guard as load success: a failure after the activity finishes is not reported.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			notifyRequestAdFail(msg);
		}

		@Override
		public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId) {
			String msg = " windAdError : " + windAdError + " placementId : " + placementId;
			log(" onFullScreenVideoAdPlayError msg : " + msg);
		}
	};

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		// A timeout ends this adapter through finish() rather than reporting a failure itself.
		finish();
	}

}
