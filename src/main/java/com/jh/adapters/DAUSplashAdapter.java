package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

public abstract class DAUSplashAdapter extends DAUAdsAdapter {

	protected DAUSplashCoreListener coreListener;
	protected ViewGroup rootView;

	public DAUSplashAdapter(ViewGroup rootView, Context ctx,
			DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUSplashCoreListener listener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.rootView = rootView;
		this.coreListener = listener;
	}

	public abstract boolean startRequestAd();

	// 执行结束， 清空缓存
	public abstract void onFinishClearCache();

	// 处理 adapter 对应的广告
	public boolean handle(int type) {
		startTimer();
		if (startRequestAd()) {
			reportRequestAd();
			return true;
		}
		stopTimer();
		return false;
	}

	public void finish() {
		onFinishClearCache();
		coreListener = null;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void notifyRequestAdFail(String key) {
		if (isTimeOut) {
			return;
		}
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + key);
		stopTimer();
		reportRequestAdFail();
		if (coreListener != null) {
			coreListener.onReceiveAdFailed(this, key);
		}
	}

	public void notifyRequestAdSuccess() {
		if (isTimeOut) {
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
		if (isTimeOut) {
			return;
		}
		DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
		reportShowAd();
		if (coreListener != null) {
			coreListener.onShowAd(this);
		}
	}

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
