/*
 * Loads the in-house api banner. startRequestAd takes an app id and a placement id from the
 * comma-separated adIdVals, resolves the unified api id for the platform, and builds and loads a
 * BannerView on the UI thread. Results arrive through mDBTDelegate, which ignores them after a
 * timeout or once the activity is finishing; success passes the view to addAdView, failure is
 * reported a second later, and clicks and closes are forwarded. A timeout and teardown both
 * destroy the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.BannerView;

/**
 * Banner 广告通用类
 * 
 */
public class DBTApiBannerAdapter extends DAUBannerAdapter {
	private BannerView banner;

	public static final int ADPLAT_ID = 0;
	public static final boolean IS_DBT_API = true;


	public DBTApiBannerAdapter(ViewGroup viewGroup, Context context,
                               DAUBannerConfig bannerConfig, DAUAdPlatDistribConfig adPlatConfig,
                               DAUBannerCoreListener coreListener) {
		super(viewGroup, context, bannerConfig, adPlatConfig, coreListener);

	}

	@Override
	public boolean startRequestAd() {
		DAULogger.LogDByDebug("------DBTApi Banner广告开始");
		String adIds[] = adPlatConfig.adIdVals.split(",");//广告平台注册的id参数
		// Platform 521 ignores the configured ids and always uses the pair 1,1.
		if(521 == adPlatConfig.platId)
			adIds = new String[]{"1","1"};
		if (adIds == null || adIds.length < 1) {
			return false;
		}

		String appid = "";
		String pid = "";
		// split always yields at least one element, so appid is the first value; with one value
		// such as "abc", pid stays empty and the request is refused below.
		if (adIds.length >= 1) {
			appid = adIds[0];
		}
		if (adIds.length >= 2) {
			pid = adIds[1];
		}
		if (TextUtils.isEmpty(appid)||TextUtils.isEmpty(pid)||ctx==null|| ((Activity)ctx).isFinishing()) {
			return false;
		}

		// Example: platId 505 resolves to api id 7.
		int apiId = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];

		DAULogger.LogDByDebug("apiId : " + apiId);

		if (ctx==null|| ((Activity)ctx).isFinishing()) {
			return false;
		}

		final String finalAppid = appid;
		final String finalPid = pid;
		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				banner = new BannerView(ctx, apiId, finalAppid, finalPid, mDBTDelegate);
				if(banner != null){
					banner.setRotate(false);
					banner.showClose(false);
					banner.load();
				}
			}
		});
		// True only means loading was scheduled; the outcome arrives through mDBTDelegate.
		return true;
	}
	
	DBTDelegate mDBTDelegate = new DBTDelegate() {
		
		@Override
		public void onRecieveSuccess(final View view) {
			if (isTimeOut || ctx==null|| ((Activity)ctx).isFinishing()) {
				return;
			}
			DAULogger.LogDByDebug("DBTAPI Banner 请求成功  view : " + view);

			notifyRequestAdSuccess();
			addAdView(view);
		}
		
		@Override
		public void onRecieveFailed(final View view, final String error) {
			if (isTimeOut || ctx==null|| ((Activity)ctx).isFinishing()) {
				return;
			}
			DAULogger.LogDByDebug("DBTAPI Banner 请求失败 " + error);
			// The failure is reported one second later through a Handler bound to the Looper of
			// the thread that delivered the callback.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					notifyRequestAdFail(error);
				}
			}, 1000);
			
		}
		
		@Override
		public void onDisplayed(View view) {
			if (isTimeOut || ctx==null|| ((Activity)ctx).isFinishing()) {
				return;
			}
		}
		
		@Override
		public void onCompleted(View view) {
				
		}
		
		@Override
		public void onClicked(View view) {
			DAULogger.LogDByDebug("DBTAPI Banner 点击  ");
			notifyClickAd();
		}
		
		@Override
		public void onClosedAd(View view) {
			if (ctx == null|| ((Activity)ctx).isFinishing()) {
				return;
			}
			DAULogger.LogDByDebug("DBTAPI Banner 关闭  ");
			notifyCloseAd();
		}
		
		@Override
		public void onSpreadPrepareClosed() {
			DAULogger.LogDByDebug("DBTAPI Banner SpreadPrepareClosed");
		}
	};
	
	@Override
	public void onFinishClearCache() {
		DAULogger.LogDByDebug("DBT API Banner onFinishClearCache banner ： " + banner);
		if(banner != null){
			banner.onDestroy();
			banner = null;
		}
	}

	@Override
	public void requestTimeOut() {
		DAULogger.LogDByDebug("DBT API Banner requestTimeOut");
		// A timed-out request is torn down through the base finish.
		finish();
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

}
