/*
 * Base class for native ad adapters. handle(offset) arms the base request timeout and passes the
 * offset to startRequestAd. Results return through the list-based notifyRequestAdSuccess or
 * through notifyRequestAdFail, and both are ignored after a timeout. Show and click notifications
 * report to the base class and forward to the DAUNativeCoreListener.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.List;

public abstract class DAUNativeAdapter extends DAUAdsAdapter {

	protected DAUNativeCoreListener coreListener;

	public DAUNativeAdapter(Context ctx, DAUNativeConfig adzConfig,
			DAUAdPlatDistribConfig adPlatConfig,
			DAUNativeCoreListener listener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = listener;
	}

	public abstract boolean startRequestAd(int offset);

	public void onResume() {

	}

	public void onPause() {

	}

	// 处理 adapter 对应的广告
	public boolean handle(int offset) {
		startTimer();
		if (startRequestAd(offset)) {
			reportRequestAd();
			return true;
		}
		// Cancels the timer when the request could not start, so that no false timeout is
		// reported.
		stopTimer();
		return false;
	}

	// 执行结束， 清空缓存
	public abstract void onFinishClearCache();

	@Override
	public void finish() {
		onFinishClearCache();
		coreListener = null;
	}

	public void notifyRequestAdFail(String key) {

		if(isTimeOut){
			return;
		}
		
		DAULogger.LogD(getClass().getSimpleName()
				+ " notifyNativeRequestAdFail:" + key);

		stopTimer();

		reportRequestAdFail();

		if (coreListener != null) {
			coreListener.onReceiveNativeAdFailed(this, key);
		}
	}

	/**
	 * Subclasses must report success through this overload, because the no-argument version below
	 * does nothing.
	 */
	public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> list) {
		
		if(isTimeOut){
			return;
		}
		
		DAULogger.LogD(getClass().getSimpleName()
				+ " notifyNativeRequestAdSuccess");

		stopTimer();

		reportRequestAdScucess();

		if (coreListener != null) {
			coreListener.onReceiveNativeAdSuccess(this, list);
		}
	}

	@Override
	public void notifyRequestAdSuccess() {

	}

	/**
	 * Has no isTimeOut check, unlike the request notifiers.
	 */
	public void notifyShowAd() {

		DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");

		reportShowAd();

		if (coreListener != null) {
			coreListener.onShowNativeAd(this);
		}
	}

	public void notifyClickAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickNativeAd(this);
		}
	}
}
