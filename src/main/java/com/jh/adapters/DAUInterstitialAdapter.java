/*
 * Base class for interstitial adapters. Instead of the base timer, it tracks loading with
 * mInterState (start, success, fail) and a Handler-posted timeout. startloadInter checks the
 * request limit, requests the ad, arms the timeout and counts the request. The notify methods
 * update the state, cancel the timeout, count success, show and click under keys "1_platId_type"
 * in NumUtil, and call the listener. Closing an ad resets the state and loads again until stopLoad
 * is called.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

public abstract class DAUInterstitialAdapter extends DAUAdsAdapter
{
	// Adapter 大状态
	protected int mInterState = 0;

	public static int STATE_START = 0;
	public static int STATE_SUCCESS = 1;
	public static int STATE_FAIL = 2;

	/**
	 * Allows one show report per successful load. notifyRequestAdSuccess sets it and notifyShowAd
	 * clears it.
	 */
	private boolean canReportShow = false;

	public DAUInterstitialAdapter(Context ctx,
			DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUInterstitialCoreListener listener)
	{
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = listener;
		// The Handler is bound to the constructing thread's Looper, so the adapter must be built
		// on a thread that has one.
		mHandler = new Handler();
		// reqOutTime is in seconds. For example, 3.5 gives 3500 ms.
		mReqOutTime = new Double(adzConfig.reqOutTime * 1000).intValue();
		DAULogger.LogDByDebug("DAUInterstitialAdapter mReqOutTime : "
				+ mReqOutTime);
		// Non-positive config values leave the default of 5.
		if(adPlatConfig.retryTimes > 0)
		{
			mRetryTimes = adPlatConfig.retryTimes;
		}

		if(adPlatConfig.reqInter > 0)
		{
			mReqInter = adPlatConfig.reqInter;
		}

        mStopLoad = false;
	}

	public int getAdPlatId() {
		return adPlatConfig.platId;
	}

	public double getAdPriorityPercent()
	{
		// Sort key: priority plus percent, scaled by 100, with platId/1e6 added to break ties. For
		// example, priority 2, percent 0.3 and platId 123 give 230.000123.
		return (adPlatConfig.priority + adPlatConfig.percent) * 100 + (adPlatConfig.platId/1000000.0);
	}

	public int getAdPriority(){
		return adPlatConfig.priority;
	}

	public double getAdPercent(){
		return adPlatConfig.percent;
	}

	public double getCountDown()
	{
		double dnTime = ((DAUInterstitialConfig) adzConfig).countDown;

		// A negative countdown falls back to 5 seconds. Zero is kept.
		if (dnTime < 0)
		{
			dnTime = 5;
		}

		return dnTime;

	}

	private double mReqInter = 5;
	private double mRetryTimes = 5;

	private Handler mHandler;

	/**
	 * On timeout, marks the load as failed and reports upType 10, but does not call the listener.
	 */
	private Runnable TimeDownRunnable = new Runnable() {
		@Override
		public void run() {
			DAULogger.LogDByDebug("TimeDownRunnable run inter");
			mInterState = STATE_FAIL;
			reportTimeOutFail();
		}
	};

    private boolean mStopLoad = false;

	private int mReqOutTime;

	public void startloadInter()
	{
		DAULogger.LogDByDebug("DAUInterstitialAdapter startloadInter");

		if(mStopLoad)
		{
			return;
		}

		mInterState = STATE_START;

		// mInterState is already START here, so a request refused by the limit leaves isLoadFaile
		// false.
		if(!canRequstAd())
		{
			return;
		}

		if(startRequestAd())
		{
			// If startRequestAd called back synchronously, the state is no longer START, and
			// arming the timeout would overwrite the result.
			if(mInterState == STATE_START)
			{
				mHandler.postDelayed(TimeDownRunnable,mReqOutTime);
			}
			reportRequestAd();
			// Count types are 0 for request, 1 for success, 2 for show and 3 for click.
			setNumCount(0);
		}
	}

	private boolean canRequstAd() {
		return NumUtil.getInstance().canReqMaxNum(adPlatConfig, 1);
	}

	private void setNumCount(int type) {
		if(type == 2)
		{
			NumUtil.getInstance().setNumCount("1"+"_"+adPlatConfig.platId+"_"+type);
			return;
		}
		String rule = adPlatConfig.timesLimit;
		// Request, success and click counts are kept only when timesLimit is set and is not
		// "0,0,0,0". Shows (type 2) are always counted.
		if(rule != null && !TextUtils.equals(rule, "0,0,0,0")) {
			NumUtil.getInstance().setNumCount("1"+"_"+adPlatConfig.platId+"_"+type);
		}
	}

	public Double getShowNumPercent() {
		DAULogger.LogDByDebug("adPlatConfig.percent : "+adPlatConfig.percent);
		// Show count divided by the configured percent. For example, 6 shows at percent 0.3 give
		// 20.0.
		double numCount = NumUtil.getInstance().getNumCount("1"+"_"+adPlatConfig.platId+"_"+2)/adPlatConfig.percent;
		return numCount;
	}

	// 处理 adapter 对应的广告
	public boolean handle(int type) {
		// Interstitials load through startloadInter and show through startShowAd, so handle is not
		// used and returns false.
		return false;
	}

	// 执行结束， 清空缓存
	public abstract void onFinishClearCache();

	@Override
	public void finish() {
		onFinishClearCache();
		coreListener = null;
	}

	public abstract boolean isLoaded();

	public abstract void startShowAd();

	public abstract boolean startRequestAd();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onShowDelay() {
	}

	protected DAUInterstitialCoreListener coreListener;

	public boolean reLoadByConfigChang() {
		return false;
	}

	public void notifyRequestAdFail(String key)
	{
		mInterState = STATE_FAIL;
		mHandler.removeCallbacks(TimeDownRunnable);
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + key);
		if (coreListener != null)
		{
			 coreListener.onReceiveAdFailed(this, key);
		}
	}

	public void notifyRequestAdSuccess() {

		mInterState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);

		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(this);
		}

		reportRequestAdScucess();
		canReportShow = true;
		setNumCount(1);

	}

	public void notifyShowAd() {

		DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");

		// Counted before the guard, so every show increments the show count, even one that is not
		// reported.
		setNumCount(2);

		if (!canReportShow) {
			return;
		}

		canReportShow = false;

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
		setNumCount(3);
	}

	public void notifyCloseAd() {

		// Resets the state before reloading, so startloadInter starts from START.
		mInterState = STATE_START;

		DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(this);
		}

		// 关闭后重新请求广告
		startloadInter();
	}

	public boolean isLoadFaile()
	{
		return mInterState == STATE_FAIL;
	}

	public void stopLoad() {
		// Blocks future startloadInter calls and removes every pending Handler callback, including
		// the timeout.
		mStopLoad = true;
		mHandler.removeCallbacksAndMessages(null);
	}
}
