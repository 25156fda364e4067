/*
 * Base class for banner adapters. handle starts the request timeout, then asks the subclass to
 * request an ad. The subclass reports back through notifyRequestAdSuccess, notifyRequestAdFail,
 * addAdView (which shows the view in rootView), and the click and close notifiers. Each notifier
 * forwards to the DAUBannerCoreListener. Once the timeout has fired, later success, failure, show
 * and addAdView calls are dropped. finish clears the subclass cache and detaches the listener.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;

public abstract class DAUBannerAdapter extends DAUAdsAdapter {
	public boolean showCloseBtn = true;

	protected DAUBannerCoreListener coreListener;
	protected ViewGroup rootView;

	public DAUBannerAdapter(ViewGroup rootView, Context ctx,
			DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUBannerCoreListener listener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.rootView = rootView;
		this.coreListener = listener;
	}

	public abstract boolean startRequestAd();

	public void hideCloseBtn() {
		this.showCloseBtn = false;
	}

	public boolean isHighMemoryBanner() {
		return false;
	}

	// 轮播时间，平台配置的展示时间优先
	public int getBannerRefreshTime() {

		// Config times are in seconds and are converted to milliseconds. For example,
		// banRefreshTime 30.5 gives 30500. A positive banShowTime of 20 replaces it with 20000,
		// and its fractional part is truncated first.
		int refreshTime = new Double(
				((DAUBannerConfig) adzConfig).banRefreshTime * 1000)
				.intValue();

		if (adPlatConfig.banShowTime > 0) {
			refreshTime = ((int) (adPlatConfig.banShowTime)) * 1000;
		}

		return refreshTime;
	}

	public int getBannerFailTime() {

		// Uses only the zone's banRefreshTime. Unlike getBannerRefreshTime, it ignores the
		// platform's banShowTime.
		int refreshTime = new Double(
				((DAUBannerConfig) adzConfig).banRefreshTime * 1000)
				.intValue();

		return refreshTime;
	}

	public int getBannerCloseTime() {

		int clsTime = new Double(
				((DAUBannerConfig) adzConfig).banCloseTime * 1000).intValue();

		DAULogger.LogDByDebug("getBannerCloseTime clsTime : " + clsTime);

		return clsTime;
	}

	public void addAdView(View adView) {
		
		// Drops a view that arrives after the request has timed out, because the failure has
		// already been reported.
		if(isTimeOut){
			DAULogger.LogDByDebug("请求超时 舍弃 不加载");
			return;
		}
		
		if (adView == null) {
			DAULogger.LogDByDebug(getClass().getSimpleName()
					+ "addAdView adView is null");
			return;
		}
		
		if(rootView == null){
			DAULogger.LogDByDebug(getClass().getSimpleName()
					+ "addAdView rootView is null");
			return;
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Clears the container first, so only one banner view is shown at a time.
		rootView.removeAllViews();
		rootView.addView(adView, params);
		notifyShowAd();
	}

	// 处理 adapter 对应的广告
	public boolean handle(int type) {
		// Starts the timer before the request so that callbacks fired during startRequestAd find a
		// timer to stop. If the request cannot start, the timer is cancelled so that it does not
		// report a false timeout.
		startTimer();
		if (startRequestAd()) {
			reportRequestAd();
			return true;
		}
		stopTimer();
		return false;
	}

	// 执行结束， 清空缓存
	public abstract void onFinishClearCache();

	// 当前页面暂停
	public abstract void onPause();

	// 当前页面继续
	public abstract void onResume();

	public void finish() {
		onFinishClearCache();
		// Detaching the listener stops later notifications from reaching the core.
		coreListener = null;
	}

	public void notifyRequestAdFail(String key) {
		
		if(isTimeOut){
			return;
		}
		
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:"
				+ key);

		stopTimer();

		reportRequestAdFail();

		if (coreListener != null) {
			coreListener.onReceiveAdFailed(this, key);
		}
	}

	public void notifyRequestAdSuccess() {

		if(isTimeOut){
			return;
		}
		
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");

		stopTimer();

		reportRequestAdScucess();

		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(this);
		}
	}

	public void notifyShowAd() {

		if(isTimeOut){
			return;
		}
		
		DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");

		reportShowAd();

		if (coreListener != null) {
			coreListener.onShowAd(this);
		}
	}

	/**
	 * Has no isTimeOut check. A click is gated only by canReportClick in the base report methods.
	 */
	public void notifyClickAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(this);
		}
	}

	public void notifyCloseAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");

		if (coreListener != null) {
			coreListener.onCloseAd(this);
		}
	}

}
