/*
 * Requests a template (express) banner from the ad SDK, renders it, and hands the rendered view to
 * the banner base class. startRequestAd checks the "appid,pid" config and the host Activity. It
 * then loads at once, or reports failure after 500 ms if the shared TTAdManagerHolder singleton
 * does not flag express loading as ready. loadAd builds the native loader on a background thread,
 * and mNativeExpressAdListener receives the result. A banner counts as successful only once
 * rendering succeeds.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class TTAdExpressBannerAdapter extends DAUBannerAdapter{
	//广告平台id
	public final static int ADPLAT_ID = 681;
	/**
	 * Initial tag only; log() overwrites it with the configured platform id on every call.
	 */
	private static String TAG = ADPLAT_ID + "------TTAd Express Banner ";

	//模板广告
	private TTNativeExpressAd mTtNativeExpressAd;
	private TTNativeAd mTTNativeAd;
	/**
	 * Recomputed by getAdSlot on every request; the slot itself is built from fixed sizes.
	 */
	private int adWidth = -1;
	private int adHeight = -1;

	public TTAdExpressBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUBannerCoreListener adapterListener) {
		super(viewGroup, context, adzConfig,adPlatConfig,adapterListener);
	}

	@Override
	public boolean startRequestAd() {
		log("\u5e7f\u544a\u5f00\u59cb");
		String adIdVals = adPlatConfig.adIdVals;
		// Expects "appid,pid": "123,456" gives appid 123 and pid 456, while a value with no comma
		// yields one element and the request is declined.
		String[] ids = adIdVals.split(",");
		log("ids : " + ids);
		if(ids.length < 2){
			return false;
		}
		String appid = ids[0];
		String pid = ids[1];
		log("appid : " + appid);
		log("pid : " + pid);

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
			return false;
		}

		//上下文为空
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}

		// Devices reporting exactly "samsung" or "OnePlus" as manufacturer are declined;
		// TextUtils.equals is case-sensitive, so other spellings pass.
		String manufacturer = Build.MANUFACTURER;
		log("manufacturer : " + manufacturer);
		if(TextUtils.equals(manufacturer,"samsung")
				|| TextUtils.equals(manufacturer,"OnePlus")){
			return false;
		}

		log("getLoadExpressAd : " + TTAdManagerHolder.getInstance().getLoadExpressAd());
		//请求广告 如果初始化完成
		if(TTAdManagerHolder.getInstance().getLoadExpressAd()){
			loadAd(appid, pid);
		}else {
			//延迟返回失败 等待初始化
			new Handler().postDelayed(new Runnable() {
				// The no-argument Handler posts to the Looper of the thread that called
				// startRequestAd, so that thread must have one, such as the main thread.
				@Override
				public void run() {
					notifyRequestAdFail("\u672a\u521d\u59cb\u5316");
				}
			}, 500);
		}

		// True only means a request was started or a delayed failure was scheduled; the outcome
		// arrives later through notifyRequestAdFail or notifyRequestAdSuccess.
		return true;
    }

	/**
	 * The loader is created and loadBannerExpressAd is called on an AsyncTask worker;
	 * onPostExecute then calls setLoadExpressAd on the main thread once that call returns,
	 * whatever the ad outcome.
	 */
	private void loadAd(final String appid, final String pid){
		log(" loadAd 222");

		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				//step3:创建TTAdNative对象,用于调用广告请求接口
				TTAdNative ttAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
				log("adNative : " + ttAdNative);

				ttAdNative.loadBannerExpressAd(getAdSlot(pid), mNativeExpressAdListener);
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

	/**
	 * Receives the SDK result for this adapter; callbacks are dropped once isTimeOut is set or the
	 * Activity is finishing, except the empty-list case.
	 */
	TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
		@Override
		public void onError(int errorCode, String errorMsg) {
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}

			String msg = "paramInt : " + errorCode + " paramString : " + errorMsg;
			log(" \u8bf7\u6c42\u5931\u8d25 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
			// An empty or null list reports failure before the timeout check, so it is reported
			// even after a timeout.
			if(ads == null || ads.size() < 1) {
				notifyRequestAdFail("\u8bf7\u6c42\u5931\u8d25");
				return;
			}
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}

			log(" \u8bf7\u6c42\u6210\u529f  ");
			// Only the first ad is used, matching setAdCount(1); success is not reported here but
			// after render() completes.
			mTtNativeExpressAd = ads.get(0);
			mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
				@Override
				public void onAdClicked(View view, int type) {
					log(" onAdClicked ");
					notifyClickAd();
				}

				@Override
				public void onAdShow(View view, int type) {
					log(" onAdShow ");
				}

				@Override
				public void onRenderFail(View view, String msg, int code) {
					log(" onRenderFail ");
					notifyRequestAdFail(msg);
				}

				@Override
				public void onRenderSuccess(View view, float width, float height) {
					log(" onRenderSuccess ");
					// Reports success first, then wraps the rendered view in a RelativeLayout. The
					// view is centered with a fixed 50 dp height converted to pixels, and the
					// layout is passed to addAdView.
					TTAdExpressBannerAdapter.this.notifyRequestAdSuccess();

					RelativeLayout adContainer = new RelativeLayout(ctx);
					RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, 50));
					videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					adContainer.addView(view, videoParams);

					addAdView(adContainer);
				}
			});
			mTtNativeExpressAd.render();
		}
	};

	/**
	 * Takes the shorter screen side as adWidth and 5/32 of it as adHeight with integer division,
	 * so 1080x1920 gives 1080 and 5400/32 = 168. The slot asks for one ad with a 640 dp wide
	 * express view and a height of 0.
	 */
	private AdSlot getAdSlot(String pid){
		int width = BaseActivityHelper.getScreenWidth(ctx);
		int height = BaseActivityHelper.getScreenHeight(ctx);
		adWidth = width >= height ? height : width;
		adHeight = (adWidth * 5) / 32;//系数在291/1920到110/640之间
		log("getAdSlot adWidth \uff1a " + adWidth);
		log("getAdSlot adHeight \uff1a " + adHeight);
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(pid)
				.setSupportDeepLink(true)
				.setAdCount(1)
				//期望模板广告view的size,单位dp
				.setExpressViewAcceptedSize(640f, 0f)
				.setImageAcceptedSize(640, 100 )
				.build();
		return adSlot;
	}

	//按屏幕密度换算尺寸
	public static int changeDensity(Context ctx, int px) {
		Resources resources = ctx.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float density = metrics.density;
		// Halves the density-scaled value and rounds it: at density 3.0, px 100 gives 100*3/2 +
		// 0.5 = 150.5, truncated to 150.
		int pxNew = (int) ((px * density / 2) + 0.5f);
		return pxNew;
	}

	@Override
	public void onFinishClearCache() {
		// Destroys the express ad and drops the reference, so a second call does nothing.
		if (mTtNativeExpressAd != null) {
			mTtNativeExpressAd.destroy();
			mTtNativeExpressAd = null;
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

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
		TAG = adPlatConfig.platId + "------TTAd Express Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
