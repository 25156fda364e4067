/*
 * Drives a load and retry cycle for a video interstitial: startloadInter checks the daily request
 * cap, asks the subclass's startRequestAd to begin loading, and arms a timeout that marks the load
 * failed and starts it again. The subclass reports back through the notify methods, which update
 * mVideoInterState, cancel the timeout, forward to coreListener and record counts. While online, a
 * failure retries after mReqInter seconds until reloadCount reaches mRetryTimes; offline, it
 * retries every 60 seconds with no limit; a close reloads at once. All timers share one Handler,
 * which finish clears.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.common.net.NetUtil;

/**
 * videointerstitial通用类
 *
 */
public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter {
	
	/**
	 * State codes held in mVideoInterState; isLoadFaile reports true only for STATE_FAIL.
	 */
	public static int STATE_START = 0; 
	public static int STATE_SUCCESS = 1; 
	public static int STATE_FAIL = 2; 
	protected int mVideoInterState = STATE_START;//0 开始   1：成功   2：失败
	/**
	 * Milliseconds before an unanswered request is treated as failed; a non-zero
	 * getDelayBackTime() in seconds replaces it, e.g. 30 becomes 30000.
	 */
	private int DELAY_TIME = 60000;
	/**
	 * Seconds to wait before retrying after an online failure; replaced by adPlatConfig.reqInter
	 * when that is positive.
	 */
	private double mReqInter = 5;
	/**
	 * Ceiling compared with reloadCount; replaced by adPlatConfig.retryTimes when that is
	 * positive.
	 */
	private double mRetryTimes = 3;
	
	/**
	 * 超时处理
	 */
	private Runnable TimeDownRunnable = new Runnable() {
		// Runs only if neither success nor failure cancelled it within DELAY_TIME; it marks the
		// state failed and reloads at once, which arms a fresh timeout.
		public void run() {
			DAULogger.LogDByDebug("TimeDownRunnable run videoInter");
			mVideoInterState = STATE_FAIL;
			startloadInter();
		}
	};
	/**
	 * Consecutive online failures; reset to 0 on success and on any offline failure.
	 */
	int reloadCount = 0;

	/**
	 * 父类接口
	 */
	protected DAUInterstitialCoreListener coreListener;
	/**
	 * Created on the constructing thread, so every delayed post runs on that thread's Looper.
	 */
	private Handler mHandler;
	/**
	 * 界面创建时处理逻辑
	 * @param context
	 * @param adzConfig
	 * @param adPlatConfig
	 * @param coreListener
	 */
	public DAUVideoIntersAdapter(Context context, DAUInterstitialConfig adzConfig,
                                 DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
		super(context, adzConfig, adPlatConfig,coreListener);
		this.ctx = context;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = coreListener;
		mHandler = new Handler();
		if (adPlatConfig.retryTimes > 0) {
			mRetryTimes = adPlatConfig.retryTimes;
		}
		if (adPlatConfig.reqInter > 0) {
			mReqInter = adPlatConfig.reqInter;
		}
		// A zero from getDelayBackTime keeps the 60-second default.
		if(getDelayBackTime() != 0){
			DELAY_TIME = getDelayBackTime() * 1000;
		}
	}

	/**
	 * 开始请求广告
	 * @return
	 */
	public abstract boolean startRequestAd();

	/**
	 * 界面销毁时取消广告
	 */
	public abstract void onFinishClearCache();
	/**
	 * 判断广告是否准备好
	 * @return
	 */
	public abstract boolean isLoaded();
	/**
	 * 开启视频广告
	 */
	public abstract void startShowAd();
	
	/**
	 * 广告平台id
	 * @return
	 */
	public int getAdPlatId() {
		return adPlatConfig.platId;
	}

	/**
	 * 广告优先级
	 * @return
	 */
	public double getAdPriorityPercent() {
		// Example: priority 2, percent 0.5, platId 522 gives 250 + 0.000522 = 250.000522, so equal
		// priority and percent still order by platform id.
		return (adPlatConfig.priority + adPlatConfig.percent) * 100
				+ adPlatConfig.platId / 1000000.0;
	}

	/**
	 * 广告优先级
	 * @return
	 */
	public int getAdPriority() {
		return adPlatConfig.priority;
	}

	/**
	 * 广告百分比
	 * @return
	 */
	public double getAdPercent() {
		return adPlatConfig.percent;
	}

	/**
	 * 加载 videointer
	 */
	public void startloadInter() {
		DAULogger.LogDByDebug("DAUVideoIntersAdapter startloadInter");
		// Reset happens before the cap check, so a capped request leaves the state at STATE_START
		// rather than failed.
		mVideoInterState = STATE_START;
		if (!canRequstAd()) {//是否到达每天上限
			return;
		}
		if (startRequestAd()) {
			// If the subclass already reported success or failure synchronously inside
			// startRequestAd, the state has moved on and no timeout is armed.
			if(mVideoInterState == STATE_START){
				mHandler.postDelayed(TimeDownRunnable, DELAY_TIME);
			}
			
			reportRequestAd();
			setNumCount(0);
		}
	}
	
	/**
	 * 是否可以请求
	 * @return
	 */
	private boolean canRequstAd() {
		return NumUtil.getInstance().canReqMaxNum(adPlatConfig, 1);
	}

	/**
	 * 记录次数
	 * @param status 0 请求  1 成功  2 展示  3 点击
	 */
	private void setNumCount(int status) {
		// Shows (status 2) are always counted; requests, successes and clicks only when a times
		// limit is set and is not "0,0,0,0". Keys look like 1_522_2.
		if (status == 2 || (
                (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")))) {
			NumUtil.getInstance().setNumCount("1_" + adPlatConfig.platId+
					"_"+status);
		}
	}
	
	/**
	 * 展示比例
	 * @return
	 */
	public Double getShowNumPercent() {
		int showtime = 0;
		DAULogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
		showtime = NumUtil.getInstance().getNumCount("1_" + adPlatConfig.platId + "_2");
		// Example: 6 recorded shows with percent 0.3 gives 20.0; with percent 0 the double
		// division yields Infinity, or NaN when there are no shows.
		return showtime / (adPlatConfig.percent);
	}

	/**
	 * 界面消失时处理逻辑
	 */
	@Override
	public void finish() {
		// Dropping every pending callback, timeout and retries alike, stops the load loop before
		// the listener is released.
		mHandler.removeCallbacksAndMessages(null);
		onFinishClearCache();
		coreListener = null;
	}

	/**
	 * 请求失败
	 * @param errorMsg
	 */
	@Override
	public void notifyRequestAdFail(String errorMsg) {
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + errorMsg);
			mHandler.removeCallbacks(TimeDownRunnable);
			// A retry is scheduled only while the host activity is alive; ctx is cast, so it must
			// be an Activity.
			if (ctx != null && !((Activity) ctx).isFinishing()) {
				((Activity) ctx).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						reloadVideoForFailed();
					}
				});
			} else {
				return;
			}
	}

	/**
	 * 请求成功
	 */
	@Override
	public void notifyRequestAdSuccess() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
		mVideoInterState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);
		reloadCount = 0;
		if(coreListener != null){
			coreListener.onReceiveAdSuccess(this);
		}
		reportRequestAdScucess();
		setNumCount(1);
	}
	
	/**
	 * 展示
	 */
	@Override
	public void notifyShowAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
		reportShowAd();
		if(coreListener != null){
			coreListener.onShowAd(this);
		}
		setNumCount(2);
	}

	/**
	 * 点击
	 */
	@Override
	public void notifyClickAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if(coreListener != null){
			coreListener.onClickAd(this);
		}
		setNumCount(3);
	}

	/**
	 * 关闭
	 */
	@Override
	public void notifyCloseAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
		mVideoInterState = STATE_START;
		if(coreListener != null){
			coreListener.onCloseAd(this);
		}
		// A close starts the next load immediately through the Handler with zero delay.
		reloadVideoDelay(0);
	}


	/**
	 * 失败以后处理
	 */
	protected void reloadVideoForFailed() {
		long delay;

		boolean isAvaliable = NetUtil.isConnectingNet(ctx);
			if (isAvaliable) {
				// Example: mReqInter 5 waits 5000 ms; with mRetryTimes 3, the third consecutive
				// online failure brings reloadCount to 3, so retrying stops with STATE_FAIL.
				delay = (long) (mReqInter * 1000);
				reloadCount++;
			} else {
				// Offline failures reset the count and retry every 60 seconds without limit.
				reloadCount = 0;
				delay = 60000;
			}
			if (reloadCount < mRetryTimes) {
				reloadVideoDelay(delay);
			} else {
				mVideoInterState = STATE_FAIL;
			}

	}

	/**
	 * 请求以后重新加载
	 * @param delay
	 */
	private void reloadVideoDelay(long delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startloadInter();
			}
		}, delay);
	}

	/**
	 * 是否请求失败
	 * @return
	 */
	public boolean isLoadFaile() {
		boolean isfail = false;
		if (mVideoInterState == STATE_FAIL) {
			isfail = true;
		}
		return isfail;
	}
	
	/**
	 * 延迟时间
	 * @return
	 */
	public int getDelayBackTime() {
		// Subclasses return seconds here to replace the 60-second timeout; the constructor reads
		// this value.
		return 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

}
