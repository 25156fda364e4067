/*
 * Shows a splash ad through the SDK's SplashAdView, which draws into rootView and reports back
 * through iListener. startRequestAd checks the configured ids and builds the view on the UI
 * thread. The listener turns the SDK's click, failure, show and dismiss events into the base class
 * notifications.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;

public class UniplaySplashAdapter extends DAUSplashAdapter {

	private static String TAG = UniplaySplashAdapter.ADPLAT_ID + "------Uniplay Splash ";
	private SplashAdView mView ;
	public static final int ADPLAT_ID = 114;

	public UniplaySplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adListener) {
		super(viewGroup, context,  adzConfig, adPlatConfig, adListener);
	}

	@Override
	public boolean startRequestAd() {
		log("---开启请求广告");
		// Same comma-separated id format as the native adapter; fewer than two values, or an empty
		// one, returns false.
		String[] adIds = adPlatConfig.adIdVals.split(",");
		if (adIds.length >= 2) {
			String appid = adIds[0];
			String pid = adIds[1];
			log("appid : "+appid);
			log(" pid : " + pid);
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
				if (ctx == null || ((Activity)ctx).isFinishing()) {
					return false;
				}
				((Activity)ctx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							mView = new SplashAdView(ctx,rootView,appid,iListener);
						} catch (Exception e) {
							log(" e : " + e.getMessage());
						}
					}
				});
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	private void log(String msg) {
		TAG = adPlatConfig.platId + "------Uniplay Splash ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	SplashAdListener iListener = new SplashAdListener() {

		/**
		 * 开屏被点击
		 */
		@Override
		public void onSplashAdClick() {
			log("onADClicked");
			notifyClickAd();
		}

		/**
		 * 开屏加载失败
		 */
		@Override
		public void onSplashAdFailed(String errorMessage) {
			// Failures after timeout or while the activity is finishing are dropped.
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}
			String msg = String.format("GDT Splash fail code:%s, msg:%s", errorMessage, errorMessage);
			DAULogger.LogDByDebug(msg);
			log("请求失败");
			notifyRequestAdFail(msg);
		}

		/**
		 * 开屏展示
		 */
		@Override
		public void onSplashAdShow() {
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}

			// Showing the splash is reported as both a successful load and a display, in that
			// order.
			log("请求成功 ");
			notifyRequestAdSuccess();
			notifyShowAd();
		}

		/**
		 * 开屏展示关闭
		 */
		@Override
		public void onSplashAdDismiss() {
			// Click and dismiss skip the timeout and activity checks that failure and show apply.
			log("onADDismissed");
			notifyCloseAd();
		}
	};

	@Override
	public void onFinishClearCache() {
		// Dropping the listener and view references lets them be garbage-collected.
		if (iListener != null) {
			iListener = null;
		}

		if (mView != null) {
			mView = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}
}
