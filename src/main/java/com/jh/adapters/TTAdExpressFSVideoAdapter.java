/*
 * Loads a full-screen video ad from the ad SDK for use as a video interstitial and shows it on
 * demand. startRequestAd checks the "appid,pid" config and the shared holder's failure state. It
 * then registers a callback with the holder that loads either after a 15 s delay (firstLoad) or at
 * once (onFinish). loadAd sends the request on a background thread. The loaded ad is stored, but
 * success is reported and isLoaded turns true only when its video is cached.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class TTAdExpressFSVideoAdapter extends DAUVideoIntersAdapter{
	//广告平台id
	public final static int ADPLAT_ID = 716;
	public final static boolean IS_VIDEO_INTERS = true;
	private static String TAG = ADPLAT_ID + "------TTAd Express Full Screen Video Inters ";

	/**
	 * Set only when the video is cached; cleared at each new request and by onFinishClearCache,
	 * and read by isLoaded.
	 */
	private boolean isloaded;
	private TTFullScreenVideoAd mTTFullVideoAd;

	public TTAdExpressFSVideoAdapter(Context ctx, DAUInterstitialConfig cfg, DAUAdPlatDistribConfig plat,
			DAUInterstitialCoreListener listener) {
		super(ctx, cfg, plat, listener);
		isloaded= false;
	}

	@Override
	public boolean startRequestAd() {
		log("\u5e7f\u544a\u5f00\u59cb");
		// Reset first so a previously cached ad is not reported as ready while a new request is in
		// flight.
		isloaded = false;
		String adIdVals = adPlatConfig.adIdVals;
		String[] ids = adIdVals.split(",");
		log("ids.length : " + ids.length);
		if (ids.length < 2) {
			return false;
		}

		final String appid = ids[0];
		final String pid = ids[1];
		log("appid : " + appid);
		log("pid : " + pid);

		// Declined while the shared holder reports its failure state; onError feeds that holder
		// through setFailCount.
		if (TTAdManagerHolder.getInstance().isFailRequest()) {
			return false;
		}

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
			return false;
		}

		// The holder decides which callback fires and when; this adapter only decides how each one
		// starts loadAd.
		TTAdManagerHolder.getInstance().setFirstLoadExpressAdListener(new TTAdManagerHolder.onFirstLoadExpressAdListener() {
			@Override
			public void firstLoad() {
				//延迟请求 等待初始化
				postLoad(appid, pid, 15000);
			}

			@Override
			public void onFinish() {
				loadAd(appid, pid);
			}
		});

		// True means the request is pending; the result comes back through
		// mFullScreenVideoAdListener.
		return true;
	}

	//延迟请求 等待初始化
	private void postLoad(final String appid, final String pid, int postTime){
		// Posted on the calling thread's Looper; the delay is in milliseconds, so 15000 is 15
		// seconds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAd(appid, pid);
			}
		}, postTime);
	}

	private void loadAd(final String appid, final String pid){
		log(" loadAd 222");
		// The slot and loader are built and the request is sent on an AsyncTask worker.
		// setLoadExpressAd then runs on the main thread regardless of the ad result.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				AdSlot adSlot = getAdSlot(pid);
				//step3:创建TTAdNative对象,用于调用广告请求接口
				TTAdNative ttAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
				log("adNative : " + ttAdNative);
				ttAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoAdListener);

				return "\u8bf7\u6c42\u7ed3\u675f";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				log(" \u8bf7\u6c42\u7ed3\u675f pathAndName : " + result);
				TTAdManagerHolder.getInstance().setLoadExpressAd(ctx);
			}
		}.execute();
	}

	//创建广告请求参数AdSlot,具体参数含义参考文档
	private AdSlot getAdSlot(String pid) {
		// Sizes are fixed regardless of the device screen.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(pid)
				.setSupportDeepLink(true)
				.setExpressViewAcceptedSize(500, 500)
				.setImageAcceptedSize(1080, 1920 )
				//竖屏
				.setOrientation(1)
				.build();
		return adSlot;
	}

	//展示广告，一般预加载好，展示的时候调用
	@Override
	public void startShowAd() {
		log(" startShowAd");
		// Requires ctx to be an Activity; nothing is shown if it is null or finishing.
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				//step6:在获取到广告后展示
				if (mTTFullVideoAd != null) {
					mTTFullVideoAd.showFullScreenVideoAd((Activity) ctx);
				}
			}
		});
	}

	//广告是否加载好、准备展示
	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	/**
	 * Callbacks are dropped after a timeout or while the Activity is finishing, so late results do
	 * not reach the base class.
	 */
	TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener(){
		@Override
		public void onError(int errorCode , String msg) {
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}
			//-2错误返回不算进错误请求次数内
			if(errorCode != -2) {
				//记录请求失败的次数
				TTAdManagerHolder.getInstance().setFailCount();
			}
			String msgError = "paramInt : " + errorCode + " paramString : " + msg;
			log(" \u8bf7\u6c42\u5931\u8d25 msg : " + msgError);
			notifyRequestAdFail(msgError);
		}

		@Override
		public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}
			// The null check comes after the timeout check, so a null ad arriving after a timeout
			// is ignored.
			if(ad == null){
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			log(" \u8bf7\u6c42\u6210\u529f  ");
			// Stored but not reported; success waits for onFullScreenVideoCached.
			mTTFullVideoAd = ad;
		}

		@Override
		public void onFullScreenVideoCached() {
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}
			log(" onFullScreenVideoCached \u6210\u529f");
			// A cache callback without a stored ad is reported as a failure.
			if(mTTFullVideoAd == null){
				notifyRequestAdFail(" cached failed");
				return;
			}
			isloaded = true;
			notifyRequestAdSuccess();
			// Show, bar click and close are forwarded to the base class; completion and skipping
			// are only logged.
			mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
				@Override
				public void onAdShow() {
					log(" \u5c55\u793a\u5e7f\u544a");
					TTAdExpressFSVideoAdapter.this.notifyShowAd();
				}

				@Override
				public void onAdVideoBarClick() {
					log(" onAdVideoBarClick \u70b9\u51fb\u4e0b\u8f7d\u5e7f\u544a");
					notifyClickAd();
				}

				@Override
				public void onAdClose() {
					log(" \u5173\u95ed\u5e7f\u544a");
					TTAdExpressFSVideoAdapter.this.notifyCloseAd();
				}

				@Override
				public void onVideoComplete() {
					log(" onVideoComplete");
				}

				@Override
				public void onSkippedVideo() {
					log(" onSkippedVideo \u70b9\u51fb\u8df3\u8fc7");
				}
			});
		}
	};

	@Override
	public void onFinishClearCache() {
		isloaded = false;
		// Clearing the listener field and the ad's listeners leaves isLoaded false and startShowAd
		// with nothing to show.
		if(mFullScreenVideoAdListener != null){
			mFullScreenVideoAdListener = null;
		}

		if (mTTFullVideoAd != null) {
			mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
			mTTFullVideoAd.setDownloadListener(null);
			mTTFullVideoAd = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg)
	{
		// Rebuilds the tag from adPlatConfig.platId, so messages carry the configured id rather
		// than ADPLAT_ID.
		TAG = adPlatConfig.platId + "------TTAd Express Full Screen Video Inters ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
