/*
 * Adapts the com.qq.e InterstitialAD to the DAU interstitial adapter. Each startRequestAd checks
 * both ids and the activity, creates a new InterstitialAD, and attaches an anonymous listener that
 * forwards receive, failure, exposure, close and click to the base class's notify methods before
 * loading. isloaded becomes true only in onADReceive, and onFinishClearCache resets it and
 * destroys the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

/** 广点通 插屏广告 */
public class GDTInterstitialAdapter extends DAUInterstitialAdapter {

	/**
	 * Used only in the first value of TAG; log replaces it with adPlatConfig.platId.
	 */
	public static final int ADPLAT_ID = 101;
	public static final int ADPLAT_ID2 = 672;

	public GDTInterstitialAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig,
			DAUInterstitialCoreListener coreListener) {
		super(ctx, config, adPlatConfig, coreListener);
	}

	private InterstitialAD iad;
	private static String TAG = ADPLAT_ID + "------GDT Inters ";
	private boolean isloaded = false;

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isloaded = false;
		String AppId = "";
		String InterteristalPosID = "";
		// Both parts of "appId,posId" are passed to the InterstitialAD constructor; fewer than two
		// parts, or an empty part, makes the request return false.
		String[] ids = adPlatConfig.adIdVals.split(",");
		// A local value captured by the listener, so each request's callbacks measure their own
		// elapsed time.
		long time = System.currentTimeMillis();

		if (ids.length < 2) {
			return false;
		} else {
			AppId = ids[0];
			InterteristalPosID = ids[1];
		}

		if (TextUtils.isEmpty(AppId) || TextUtils.isEmpty(InterteristalPosID)) {
			return false;
		}
		if(ctx == null || ((Activity) ctx).isFinishing()){
			return false;
		}

		// A new instance is built on every request and replaces any earlier value of iad.
		iad = new InterstitialAD((Activity) ctx, AppId, InterteristalPosID);
		iad.setADListener(new InterstitialADListener() {

			@Override
			public void onADReceive() {
				// Late results after a timeout, or while the activity is finishing, are ignored,
				// so they are not reported.
				if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
					return;
				log(" 请求成功 耗时 " + (System.currentTimeMillis() - time));
				notifyRequestAdSuccess();
				isloaded = true;
			}

			@Override
			public void onNoAD(AdError error) {

				if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
					return;
				String msg = String.format("GDT Inters fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
				DAULogger.LogDByDebug(msg);
				log(" 请求失败 耗时 " + (System.currentTimeMillis() - time));
				notifyRequestAdFail(msg);

			}

			// Here the show is reported on exposure, not on the opened callback.
			@Override
			public void onADExposure() {
				log(" display");
				notifyShowAd();
			}

			@Override
			public void onADOpened() {

			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADClosed() {
				notifyCloseAd();
			}

			@Override
			public void onADClicked() {
				notifyClickAd();
			}
		});
		iad.loadAD();
		return true;
	}

	@Override
	public void startShowAd() {
		if(ctx == null || ((Activity) ctx).isFinishing()){
			return;
		}
		 // show is called on the caller's thread, with no UI-thread dispatch.
		 if (null != iad) {
			 iad.show();
		 }
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		// isloaded is reset first, so isLoaded is false even if destroy throws.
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
		// Rebuilds the static TAG from the configured platform id before each log line.
		TAG = adPlatConfig.platId+"------GDT Inters ";
		DAULogger.LogDByDebug(TAG + msg);
	}

}
