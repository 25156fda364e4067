/*
 * Loads and shows the in-house api full-screen interstitial. startRequestAd checks the ids,
 * resolves the unified api id and, on the UI thread, builds an InsertView, sizes its close button
 * when configured, and starts loading. mDBTDelegate turns view callbacks into the base notify
 * calls and sets isloaded on success, so a close is reported only for an ad that loaded.
 * startShowAd attaches the view full-screen to the activity content and shows it;
 * onFinishClearCache destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.InsertView;

/**
 * 自有强制插屏广告
 * 
 * 
 */
public class DBTApiInterstitialAdapter extends DAUInterstitialAdapter {
	private String TAG = "DBTApi Inters ";
	private InsertView instertitial;
	public static final int ADPLAT_ID = 0;
	public static final boolean IS_DBT_API = true;
	private boolean isloaded = false;
	private long time;

	public DBTApiInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig,
                                     DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
		super(ctx, adzConfig, adPlatConfig, coreListener);

	}

	@Override
	public boolean startRequestAd() {
		// The tag includes the platform id, so log lines from different platforms can be told
		// apart.
		TAG = adPlatConfig.platId + "---" +"DBTApi Inters---";
		log("广告开始");
		// The start time is used only to log load latency on success.
		time = System.currentTimeMillis();
		isloaded = false;
		String adIds[] = adPlatConfig.adIdVals.split(",");//广告平台注册的id参数
		if(521 == adPlatConfig.platId)
			adIds = new String[]{"1","1"};

		// Platform 523 never loads through this adapter; 521 uses the fixed id pair 1,1.
		if(523 == adPlatConfig.platId)
			return  false;

		// This adapter needs both an app id and a placement id; a single value is refused here,
		// before pid is read.
		if (adIds == null || adIds.length < 2) {
			return false;
		}
		String appid = "";
		String pid = adIds[1];
		if (adIds.length >= 1) {
			appid = adIds[0];
		}
		log("appid : " + appid);
		log("pid : " + pid);

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)|| ctx==null || ((Activity)ctx).isFinishing()) {
			return false;
		}

		int apiId = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];

		log("apiId : " + apiId);

		if (ctx==null|| ((Activity)ctx).isFinishing()) {
			return false;
		}

		final String finalAppid = appid;
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instertitial = new InsertView(ctx,  apiId, finalAppid, pid, mDBTDelegate);
				if(instertitial != null){
					instertitial.setRotate(false);
				}
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
				manager.getDefaultDisplay().getMetrics(dm);
				float density = dm.density;
				String clsbtnSize = adPlatConfig.clsbtnSize;
				log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
				// Close-button sizing applies only with a non-zero position and a size string. The
				// first comma field is a width in dp converted to pixels, e.g. 24 at density 2.0
				// gives (int) 48.5 = 48; a value of 0 or an unparsable one leaves the width 0.
				if(adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null){
					String[] wandh = clsbtnSize.split(",");
					int width = 0;
					try {
						double w = Double.parseDouble(wandh[0]);
						if(w != 0)
							width = (int) (w * density + 0.5);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						log(" parseDouble failed" + e);
					}
					log(" width : " + width + "  adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
					if (instertitial!=null){
						instertitial.setClsBtn(adPlatConfig.clsbtnPosition,width);
					}
				}

				if(instertitial != null){
					instertitial.load();
				}
			}
		});
		return true;
	}
	
	
	DBTDelegate mDBTDelegate = new DBTDelegate() {

		@Override
		public void onRecieveSuccess(View view) {
			if (isTimeOut || ctx==null|| ((Activity)ctx).isFinishing()) {
				return;
			}
			log("请求成功  "+ (System.currentTimeMillis() - time));
			// Marks a real load, so onClosedAd can tell a close after success from one that should
			// be ignored.
			isloaded = true;
			notifyRequestAdSuccess();
		}

		@Override
		public void onRecieveFailed(View view, final String error) {
			if (isTimeOut || ctx==null|| ((Activity)ctx).isFinishing()) {
				return;
			}
			log("请求失败 " + error);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					notifyRequestAdFail(error);
				}
			}, 1000);
		}

		@Override
		public void onDisplayed(View view) {
			log("展示成功  ");
			notifyShowAd();
		}

		@Override
		public void onClicked(View view) {
			log("点击  ");
			notifyClickAd();
		}

		@Override
		public void onClosedAd(View view) {
			log("onClosedAd isloaded : " + isloaded );
			// A close from an ad that never reported success is dropped, so the base never sees a
			// close without a load.
			if (ctx==null|| ((Activity)ctx).isFinishing() || !isloaded) {
				return;
			}
			log("关闭  ");
			notifyCloseAd();
		}

		@Override
		public void onCompleted(View view) {
			
		}

		@Override
		public void onSpreadPrepareClosed() {
			log("SpreadPrepareClosed");
		}
	};

	private void log(String message){
		DAULogger.LogDByDebug(TAG + message);
	}
	@Override
	public void startShowAd() {
		if (instertitial!=null && ctx!=null&& !((Activity)ctx).isFinishing()) {
			ViewGroup parent = (ViewGroup) instertitial.getParent();
			// A view that already has a parent counts as showing, so repeated calls never add it
			// twice.
			if (parent!=null){
				return;
			}
			
			((Activity)ctx).addContentView(instertitial, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			instertitial.show();
		}

	}

	@Override
	public boolean isLoaded() {
		if (instertitial!=null){
		// Readiness comes from the view itself, not from the isloaded flag.
		return instertitial.isLoadAds();
		}else {
			return false;
		}
	}

	@Override
	public void onFinishClearCache() {
		isloaded = false;
		if (instertitial!=null){
		instertitial.onDestroy();
		instertitial = null;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log(" onActivityResult");

		// Results reach the view only when data is non-null; the base handler runs in every case.
		if(instertitial != null && data != null){
			instertitial.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}

}
