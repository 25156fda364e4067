package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.common.net.NetUtil;

/**
 * 激励视频通用类: 加载、失败重试、关闭后重新加载
 */
public abstract class DAUVideoAdapter extends DAUAdsAdapter {

	protected DAUVideoCoreListener coreListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int DELAY_TIME = 60000;
	private double mReqInter = 5;
	private double mRetryTimes = 3;
	private int reloadCount = 0;
	private boolean mStopLoad = false;
	private boolean canReportShow = false;

	public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig,
			DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = listener;
		if (adPlatConfig.retryTimes > 0) {
			mRetryTimes = adPlatConfig.retryTimes;
		}
		if (adPlatConfig.reqInter > 0) {
			mReqInter = adPlatConfig.reqInter;
		}
		if (getDelayReqTime() > 0) {
			mReqInter = getDelayReqTime();
		}
		if (getDelayBackTime() != 0) {
			DELAY_TIME = getDelayBackTime() * 1000;
		}
	}

	public abstract boolean startRequestAd();

	public abstract boolean isLoaded();

	public abstract void startShowAd();

	// 执行结束， 清空缓存
	public abstract void onFinishClearCache();

	public void onPause() {
	}

	public void onResume() {
	}

	// 加载超时时间(秒), 0为默认
	public int getDelayBackTime() {
		return 0;
	}

	// 失败后重新请求的间隔(秒), 0为按配置
	public long getDelayReqTime() {
		return 0;
	}

	public int getAdPlatId() {
		return adPlatConfig.platId;
	}

	public double getAdPriorityPercent() {
		return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000.0;
	}

	public Double getShowNumPercent() {
		return NumUtil.getInstance().getNumCount("4_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
	}

	public boolean handle(int type) {
		return false;
	}

	public void finish() {
		onFinishClearCache();
		coreListener = null;
	}

	private Runnable TimeDownRunnable = new Runnable() {
		@Override
		public void run() {
			DAULogger.LogDByDebug("TimeDownRunnable run video");
			reportTimeOutFail();
			reloadVideoForFailed();
		}
	};

	public void startloadVideo() {
		if (mStopLoad || !NumUtil.getInstance().canReqMaxNum(adPlatConfig, 4)) {
			return;
		}
		if (startRequestAd()) {
			mHandler.postDelayed(TimeDownRunnable, DELAY_TIME);
			reportRequestAd();
			setNumCount(0);
		}
	}

	public void stopLoad() {
		mStopLoad = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 记录次数
	 * @param status 0 请求  1 成功  2 展示  3 点击
	 */
	private void setNumCount(int status) {
		if (status == 2 || (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))) {
			NumUtil.getInstance().setNumCount("4_" + adPlatConfig.platId + "_" + status);
		}
	}

	private void reloadVideoForFailed() {
		long delay;
		if (NetUtil.isConnectingNet(ctx)) {
			delay = (long) (mReqInter * 1000);
			reloadCount++;
		} else {
			reloadCount = 0;
			delay = 60000;
		}
		if (reloadCount < mRetryTimes) {
			reloadVideoDelay(delay);
		}
	}

	private void reloadVideoDelay(long delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startloadVideo();
			}
		}, delay);
	}

	public void notifyRequestAdSuccess() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
		mHandler.removeCallbacks(TimeDownRunnable);
		reloadCount = 0;
		canReportShow = true;
		reportRequestAdScucess();
		setNumCount(1);
		if (coreListener != null) {
			coreListener.onVideoAdLoaded(this);
		}
	}

	public void notifyRequestAdFail(String msg) {
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
		mHandler.removeCallbacks(TimeDownRunnable);
		if (coreListener != null) {
			coreListener.onVideoAdFailedToLoad(this, msg);
		}
		reloadVideoForFailed();
	}

	// 每次加载只上报一次展示
	public void notifyShowAd() {
		if (!canReportShow) {
			return;
		}
		canReportShow = false;
		DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
		reportShowAd();
		setNumCount(2);
	}

	public void notifyClickAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		setNumCount(3);
	}

	public void notifyVideoStarted() {
		notifyShowAd();
		if (coreListener != null) {
			coreListener.onVideoStarted(this);
		}
	}

	public void notifyVideoCompleted() {
		if (coreListener != null) {
			coreListener.onVideoCompleted(this);
		}
	}

	public void notifyVideoRewarded(String rewardName) {
		if (coreListener != null) {
			coreListener.onVideoRewarded(this, rewardName);
		}
	}

	// 关闭后重新加载
	public void notifyCloseVideoAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
		if (coreListener != null) {
			coreListener.onVideoAdClosed(this);
		}
		reloadCount = 0;
		reloadVideoDelay(0);
	}
}
