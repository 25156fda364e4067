/*
 * Adapts the com.qq.e unified interstitial SDK to the DAU video interstitial adapter lifecycle.
 * startRequestAd reads the position id from the platform config, builds the UnifiedInterstitialAD
 * once with a shared listener and video option, and then loads it. The listener's callbacks turn
 * SDK events into the base class's notify calls, and onADReceive sets isloaded. The fields iad,
 * isloaded and time are shared between the request, the callbacks, startShowAd and
 * onFinishClearCache. onFinishClearCache destroys and clears iad, so the next request builds a
 * fresh instance.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTInters2VideoAdapter extends DAUVideoIntersAdapter{
	
	/**
	 * Used only in the first value of TAG; log later rebuilds TAG from adPlatConfig.platId.
	 */
	public static final int ADPLAT_ID = 699;
	public GDTInters2VideoAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
		super(ctx, config, adPlatConfig, coreListener);
	}
 
	private UnifiedInterstitialAD iad;
 
	private static String TAG = ADPLAT_ID + "------GDT Inters2 Video";
	private boolean isloaded = false;
	/**
	 * Start time of the current request, in milliseconds; the success and failure callbacks log
	 * the time elapsed since then.
	 */
	private long time;
	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isloaded = false;
		String AppId = "";
		String InterteristalPosID = "";
		// adIdVals holds comma-separated ids, for example "123,456" gives ids[0]="123" and
		// ids[1]="456"; a value with no comma gives one element, and the request returns false.
		String[] ids = adPlatConfig.adIdVals.split(",");
		time = System.currentTimeMillis();

		if (ids.length >= 2) {
			AppId = ids[0];
			InterteristalPosID = ids[1];
		}else{
			return false;
		}
			 
			if (!TextUtils.isEmpty(AppId) && !TextUtils.isEmpty(InterteristalPosID)) {
			// ctx is cast to Activity because the SDK constructor takes an Activity, so a
			// non-Activity context would throw ClassCastException here.
			if(ctx == null || ((Activity) ctx).isFinishing()){
				return false;
			}
			// The ad object and its listener are created only while iad is null, so repeated
			// requests reuse one instance until onFinishClearCache clears it.
			if(null == iad){
				 iad = new UnifiedInterstitialAD((Activity) ctx, InterteristalPosID, mUnifiedInterstitialADListener);
				 setVideoOption();
			}
			
			iad.loadAD();
			return true;
		}
		
		return false;
	}
	
	
	
	/**
	 * Sets muted autoplay with play policy 1 on both the video option and the interstitial itself.
	 */
	private void setVideoOption(){
		VideoOption.Builder builder = new VideoOption.Builder();
		VideoOption option = builder.build();
		option = builder
		          .setAutoPlayMuted(true)
		          .setAutoPlayPolicy(1)
		          .build();
		iad.setVideoOption(option);
		iad.setVideoPlayPolicy(1);
	}
	
	UnifiedInterstitialADListener mUnifiedInterstitialADListener = new UnifiedInterstitialADListener() {

		@Override
		public void onVideoCached() {
			log(" onVideoCached");
		}

		@Override
		public void onNoAD(AdError error) {

			// Callbacks that arrive after a timeout, or while the activity is finishing, are
			// dropped, so no failure is reported for a request the base class has already given up
			// on.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
				return;
			String msg = "code: " + error.getErrorCode() + "  msg: " + error.getErrorMsg();
			DAULogger.LogDByDebug(msg);
			log(" 请求失败 耗时 " + (System.currentTimeMillis() - time));
			notifyRequestAdFail(msg);

		}

		@Override
		public void onADReceive() {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
				return;
			log(" 请求成功 耗时 " + (System.currentTimeMillis() - time));
			notifyRequestAdSuccess();
			isloaded = true;
		}
		 
		@Override
		public void onADOpened() {
			log(" onADOpened");
			notifyShowAd();
		}

		@Override
		public void onADLeftApplication() {
			log(" onADLeftApplication");
		}

		@Override
		public void onADExposure() {
			log(" display");

		}


		@Override
		public void onADClosed() {
			log(" onADClosed");
			notifyCloseAd();
		}

		@Override 
		public void onADClicked() {
			log(" onADClicked");
			notifyClickAd();
		}
	};
 
	@Override
	public void startShowAd() {
		 
		if(ctx == null || ((Activity) ctx).isFinishing()){
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (iad != null) {
					iad.show();
				}
			}
		});
	}

	@Override
	public void onShowDelay() {
		log(" onShowDelay");
		if (iad != null) {
			// Closes a showing ad before the base class handles the delayed show.
			iad.close();
		}
		super.onShowDelay();
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		// isloaded is cleared before destroy, so isLoaded returns false even if destroy throws and
		// iad keeps its value.
		isloaded = false;
		try {
			if (null != iad) {
				iad.destroy();
				iad = null;
			}
		} catch (Exception e) {
			log(" e : " + e.getMessage());
		}
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}

	private void log(String msg) {
		// TAG is static and shared by all instances; it is rebuilt on each call so that log lines
		// carry the configured platform id.
		TAG =  adPlatConfig.platId+"------GDT Inters2 Video";
		DAULogger.LogDByDebug(TAG + msg);
	}

}
