/*
 * Loads and shows a splash ad. startRequestAd reads "appid,pid" and, on the UI thread, calls
 * loadSplashAd with a screen-sized AdSlot and a timeout derived from adzConfig.skipOutTime.
 * mSplashAdListener reports success or failure and keeps the returned TTSplashAd. It maps the ad's
 * interaction callbacks to notifyShowAd, notifyClickAd and notifyCloseAd, then adds the splash
 * view and an ad label to rootView. onFinishClearCache detaches the ad's listeners and releases
 * it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

/**
 * bytedance splash ad
 */
public class TTAdSplashAdapter extends DAUSplashAdapter {

	public final static int ADPLAT_ID = 635;
	public final static int ADPLAT_ID2 = 668;
	public final static int ADPLAT_ID3 = 669;
	/**
	 * Only ADPLAT_ID sets the first TAG; log rebuilds TAG from adPlatConfig.platId on each call.
	 */
	private static String TAG = ADPLAT_ID + "------" + "TTAd Splash ";   // 用作在LogCat中输出可读信息
	/**
	 * Set on click and reset on each successful load; onAdShow reads it to decide between show and
	 * close.
	 */
	private boolean mIsClicked = false;	// 是否点击广告
	private TTSplashAd mTTSplashAd;
	public TTAdSplashAdapter(ViewGroup rootView, Context ctx,
                             DAUSplashConfig adzConfig,
                             DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
		super(rootView, ctx, adzConfig, adPlatConfig, listener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		String[] adIds = adPlatConfig.adIdVals.split(",");

		if (adIds.length >= 2) {
			String appid = adIds[0];
			String pid = adIds[1];
			log("appid : " + appid);
			log("pid : " + pid);

			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
				// True means the load was posted, not that it succeeded. A null or finishing
				// Activity gives false.
				if (ctx != null && !((Activity) ctx).isFinishing()) {
					((Activity) ctx).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Checked again because the Activity may start finishing between
							// posting and running.
							if (ctx == null || ((Activity) ctx).isFinishing()) {
								return;
							}
							// skipOutTime is scaled by 1000 and truncated, so 3.5 becomes 3500 for
							// the SDK timeout.
							int sdkTimeOut = new Double(adzConfig.skipOutTime * 1000.0).intValue();
							TTAdNative  adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
							log("adNative : " + adNative);
							adNative.loadSplashAd(getAdSlot(pid), mSplashAdListener, sdkTimeOut);
						}
					});
					return true;
				} else {
					return false;
				}
			}
		} 
		return false;
	}

	private AdSlot getAdSlot(String pid) {
		// 从Activity中获取屏幕图像宽高
		int mWidth = BaseActivityHelper.getScreenWidth(ctx);
		int mHeight = BaseActivityHelper.getScreenHeight(ctx);
		// A width of 0 replaces both dimensions with 540x960, even if a height was read.
		if (mWidth == 0) {
			mWidth = 540;
			mHeight = 960;
		}
		AdSlot slot = new AdSlot.Builder()
				.setCodeId(pid)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(mWidth, mHeight)
				.build();	
		return slot;
	}

	TTAdNative.SplashAdListener mSplashAdListener = new TTAdNative.SplashAdListener() {
		@Override
		public void onError(int paramInt, String paramString) {
			if (isTimeOut) {
				return;
			}

			if (ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}
			String	msg =  "paramInt : " + paramInt + " paramString : " + paramString;
			log(" 请求失败 msg : " + msg);

			notifyRequestAdFail(msg);
		}

		@Override
		public void onSplashAdLoad(TTSplashAd ad) {
			if (isTimeOut) {
				return;
			}

			if (ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}
			if (ad == null) {
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			log(" 请求成功  ad ：" + ad);
			
			mIsClicked = false;
			// Success is reported before the splash view is attached.
			notifyRequestAdSuccess();

			mTTSplashAd = ad;
			mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
				@Override
				public void onAdShow(View view, int type) {
					log(" 展示广告");
					// A show callback that comes after a click is reported as a close, not as a
					// second show.
					if (mIsClicked) {
						notifyCloseAd();
					} else {
						notifyShowAd();						
					}
				}

				@Override
				public void onAdClicked(View view, int type) {
					log(" 点击广告");
					mIsClicked = true;
					notifyClickAd();
				}

				@Override
				public void onAdSkip() {
					log(" 点击跳过");
					notifyCloseAd();
				}

				@Override
				public void onAdTimeOver() {
					log(" onAdTimeOver");
					notifyCloseAd();
				}
			});

			// Without rootView, success is still reported but nothing is displayed.
			if (rootView != null) {
				rootView.addView(mTTSplashAd.getSplashView());
				// The label is added after the splash view, so it draws on top of it.
				getLogo(rootView);
			}
		}

		@Override
		public void onTimeout() {
			// Only logs; no failure is reported here, and requestTimeOut ends the request instead.
			log(" onTimeout  ");
		}

	};

	private void getLogo(ViewGroup rootView) {
		TextView logo = new TextView(ctx);
		// Dark grey background at alpha 180 of 255, with white 9sp text. The alignment rules take
		// effect when rootView is a RelativeLayout.
		logo.setBackgroundColor(Color.argb(180, 30, 30, 30));
		logo.setTextColor(Color.WHITE);
		logo.setTextSize(9);
		logo.setText("广告");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.setMargins(2, 0, 2, 0);
		rootView.addView(logo, lp);
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache  ");
		if (mSplashAdListener != null) {
			mSplashAdListener = null;
		}
		if (mTTSplashAd != null) {
			// Both listeners are cleared before the reference is dropped, so the ad's callbacks
			// stop reaching this adapter.
			mTTSplashAd.setSplashInteractionListener(null);
			mTTSplashAd.setDownloadListener(null);
			mTTSplashAd = null;
		}
	}
	
	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}
	
	private void log(String msg) {
		// Rebuilt on each call so logs show this instance's configured platId, which may be any of
		// the three ids.
		TAG = adPlatConfig.platId + "------" + "TTAd Splash ";
		DAULogger.LogDByDebug(TAG +  msg);
	}
}
