/*
 * Base class for one ad network adapter: it runs a request timeout and reports each stage of an
 * ad's life (request, success, show, click, timeout) to the server, to the listener set with
 * setReaAdListener, and to analytics events. Subclasses start a request with startTimer and report
 * through the protected report methods. The timer's firing and the subclass notify methods share
 * the isTimeOut flag. Analytics and report parameters come from the adzConfig, adPlatConfig and
 * ctx fields, which subclass constructors must fill before any report runs.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class DAUAdsAdapter {
	public static final boolean IS_DBT_API = false;
	
	public static final int ADPLAT_ID = 0;
	
	/**
	 * Set by the timeout task once the failure has been notified. Subclass notify methods check it
	 * so that late network callbacks are ignored.
	 */
	protected boolean isTimeOut = false;
	/**
	 * Gates click reporting to one per show. It is cleared by startTimer and reportClick and set
	 * by reportShow.
	 */
	protected boolean canReportClick = false;

	public int getReqOutTime() {
		return reqOutTime;
	}

	public void setReqOutTime(int reqOutTime) {
		this.reqOutTime = reqOutTime;
	}

	/**
	 * Default request timeout in milliseconds, used by the no-argument startTimer.
	 */
	protected int reqOutTime = 2 * 1000;

	protected ScheduledExecutorService reqTimeListenerTimer;

	// 开始计时
	public void startTimer(int time) {
		if (time < 0) {
			DAULogger.LogE("startTimer time < 0");
			return;
		}

		// A new request cannot report a click until its ad has been shown.
		canReportClick = false;

		// Shuts down any pending timeout from an earlier request, so at most one timeout is
		// scheduled for each adapter.
		if (reqTimeListenerTimer != null) {
			reqTimeListenerTimer.shutdownNow();
			reqTimeListenerTimer = null;
		}

		reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
		reqTimeListenerTimer.schedule(new Runnable() {
			@Override
			public void run() {

				reportTimeOutFail();
				
				// Notify the failure before isTimeOut is set, because the subclass
				// notifyRequestAdFail returns early once the flag is true. Reversing the two steps
				// would drop the timeout failure.
				DAUAdsAdapter.this.notifyRequestAdFail("requestTimeOut");
				
				isTimeOut = true;
				
				requestTimeOut();
			}
		}, time, TimeUnit.MILLISECONDS);

	}

	// 开始计时, 使用默认超时时间 ms
	public void startTimer() {
		startTimer(reqOutTime);
	}

	// 停止计时
	public void stopTimer() {
		if (reqTimeListenerTimer != null) {
			reqTimeListenerTimer.shutdownNow();
			reqTimeListenerTimer = null;
		}
	}

	// 请求超时处理
	public abstract void requestTimeOut();
	
	// 处理 adapter 对应的广告
	public abstract boolean handle(int showType);

	public abstract void finish();

	// 监听到回退键按下
	public boolean onBackPressed() {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// 服务器广告数据
	protected DAUAdzBaseConfig adzConfig;
	protected DAUAdPlatDistribConfig adPlatConfig;
	protected Context ctx;

	public abstract void notifyRequestAdFail(String key);

	public abstract void notifyRequestAdSuccess();

	public abstract void notifyShowAd();

	public abstract void notifyClickAd();

	@Override
	public Object clone() {
		// Returns a shallow copy, or null if super.clone throws CloneNotSupportedException.
		DAUAdsAdapter o = null;
		try {
			o = (DAUAdsAdapter) super.clone();

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	private void reportSever(String url) {
		DAUConstant.getInstance().reportSever(url);
	}

	/**
	 * Shared query prefix for every server report. The upType suffix picks the stage: 1 is
	 * request, 2 is success, 3 is show, 4 is click and 10 is timeout.
	 */
	private String getReportParam() {
		return DAUConstant.getInstance().getParam(adzConfig.adzType,
				adPlatConfig.platId, adzConfig.adzId);
	}

	protected void reportRequestAd() {
		// Also sends the dbt_ad_request analytics event.
		reportSever(getReportParam() + "&upType=1");
		adsOnNewEvent(UM_DAU_TYPE_REQUEST);
	}

	protected void reportRequestAdFail() {
		if(mReaAdListener != null){
			mReaAdListener.ReqCallBack(false);
		}
	}

	protected void reportRequestAdScucess() {
		if(mReaAdListener != null){
			mReaAdListener.ReqCallBack(true);
		}
		reportRequest();
	}

	protected void reportShowAd() {
		if(mReaAdListener != null){
			mReaAdListener.ShowCallBack();
		}
		reportShow();
	}
	protected void reportClickAd() {
		// Checked here as well as in reportClick, so the listener's ClickCallBack also fires only
		// once per show.
		if (!canReportClick) {
			return;
		}
		if(mReaAdListener != null){
			mReaAdListener.ClickCallBack();
		}
		reportClick();
	}

	private ReaAdListener mReaAdListener;
	public interface ReaAdListener {
		void ReqCallBack(Boolean isSucess);
		void ShowCallBack();
		void ClickCallBack();
	}

	public void setReaAdListener(ReaAdListener adListener) {
		this.mReaAdListener = adListener;
	}

	protected void reportRequest() {
		reportSever(getReportParam() + "&upType=2");
		adsOnNewEvent(UM_DAU_TYPE_SUCCESS);
	}

	/**
	 * Arms click reporting. A click counts only after a show has been reported.
	 */
	protected void reportShow() {
		
		canReportClick = true;
		
		reportSever(getReportParam() + "&upType=3");

		// Only types 0 to 3 have an entry in EventShowType. For example, adzType 1 with appId "a"
		// and adzId "7" sends event "dbtAds_itst_show" under the key "a_7".
		if (adzConfig.adzType == 0 || adzConfig.adzType == 1
				|| adzConfig.adzType == 2 || adzConfig.adzType == 3) {
			BaseActivityHelper.onEvent(ctx,
					DAUAdzManager.getInstance().appId + "_"
							+ adzConfig.adzId,
					EventShowType[adzConfig.adzType]);
		}

		adsOnNewEvent(UM_DAU_TYPE_SHOW);
	}

	protected void reportClick() {
		
		if (!canReportClick) {
			return;
		}

		// Cleared before reporting, so a second click on the same show returns at the check above.
		canReportClick = false;

		reportSever(getReportParam() + "&upType=4");

		if (adzConfig.adzType == 0 || adzConfig.adzType == 1
				|| adzConfig.adzType == 2 || adzConfig.adzType == 3) {
			BaseActivityHelper.onEvent(ctx,
					DAUAdzManager.getInstance().appId + "_"
							+ adzConfig.adzId,
					EventClickType[adzConfig.adzType]);
		}

		// AdEventClick is indexed by adzType with no range check. Index 4 is the video entry.
		BaseActivityHelper.onEventByAds(AdEventClick[adzConfig.adzType]);

		adsOnNewEvent(UM_DAU_TYPE_CLICK);
	}
	
	public void reportTimeOutFail() {
		reportSever(getReportParam() + "&upType=10");
	}

	/**
	 * The index is adzType: 0 is Banner, 1 is interstitial, 2 is splash and 3 is native.
	 */
	public String[] EventShowType = { /* Banner */"dbtAds_ban_show",
			/* 插屏 */"dbtAds_itst_show", /* 开屏 */"dbtAds_splash_show" 
			,/* 信息流 */"dbtAds_native_show"};

	public String[] EventClickType = { /* Banner */"dbtAds_ban_click",
			/* 插屏 */"dbtAds_itst_click", /* 开屏 */"dbtAds_splash_click" 
			, /* 信息流 */"dbtAds_native_click"};
	
	public String[] AdEventClick = { /* Banner */"banner_click",
			/* 插屏 */"inters_click", /* 开屏 */"splash_click", 
			/* 信息流 */"native_click", /* 视频 */"video_click" };

	/**
	 * Indexed by the UM_DAU_TYPE constants below. For example, UM_DAU_TYPE_CLICK (3) selects
	 * "dbt_ad_click".
	 */
	private String[] dbt_ad_event = { "dbt_ad_request", "dbt_ad_success",
			"dbt_ad_show", "dbt_ad_click", "dbt_ad_showTimeOut" };

	private String[] jhsdk_key = {"dbt", "admob"};
	private static final int UM_DAU_TYPE_REQUEST = 0;
	private static final int UM_DAU_TYPE_SUCCESS = 1;
	private static final int UM_DAU_TYPE_SHOW = 2;
	private static final int UM_DAU_TYPE_CLICK = 3;
	
	/**
	 * Builds the analytics payload for one stage. adzUnionType selects the jhsdk value: 0 gives
	 * "dbt" and 1 gives "admob".
	 */
	public void adsOnNewEvent(int type) {
		Map<String, Object> rpMap = new HashMap<String, Object>();
		rpMap.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
		rpMap.put("appId", DAUAdzManager.getInstance().appId);
		rpMap.put("adzId", adzConfig.adzId);
		rpMap.put("platId", adPlatConfig.platId);
		rpMap.put("adzCode", adzConfig.adzCode);
		int[] evtType = { 4, 2 };
		// The cast to HashMap succeeds because rpMap was created as a HashMap.
		BaseActivityHelper.onNewEvent(dbt_ad_event[type], (HashMap<String, Object>) rpMap, evtType);
	}

}
