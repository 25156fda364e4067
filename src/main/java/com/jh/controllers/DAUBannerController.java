package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;

/**
 * Banner广告控制器: 持有banner容器, 轮播各平台, 失败后重试, 关闭后隐藏一段时间
 */
public class DAUBannerController extends DAUBaseController implements DAUBannerCoreListener {
	DAUBannerListener callbackListener;
	Context ctx;
	// banner容器, 即各适配器的rootView
	RelativeLayout mAdView;
	// 当前展示的广告
	DAUBannerAdapter mShowAdapter;
	// 轮播中
	boolean mRunning = false;
	Handler mHandler = new Handler();

	public DAUBannerController(DAUBannerConfig config, Context ctx, DAUBannerListener callbackListener) {
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = callbackListener;
		adapters = DAUAdzManager.getInstance().getAdapterClass().get("banner");
		mAdView = new RelativeLayout(ctx);
	}

	public View getAdView() {
		return mAdView;
	}

	private Runnable RefreshRunnable = new Runnable() {
		@Override
		public void run() {
			mAdView.setVisibility(View.VISIBLE);
			startRequestAd(0);
		}
	};

	public void show() {
		mAdView.setVisibility(View.VISIBLE);
		if (!mRunning) {
			mRunning = true;
			startRequestAd(0);
		}
	}

	// isflush: 立即刷新
	public void show(boolean isflush) {
		if (isflush) {
			mHandler.removeCallbacks(RefreshRunnable);
			mRunning = false;
		}
		show();
	}

	public void close() {
		mRunning = false;
		mHandler.removeCallbacks(RefreshRunnable);
		mAdView.setVisibility(View.GONE);
	}

	public void resume() {
		if (mShowAdapter != null) {
			mShowAdapter.onResume();
		}
	}

	public void pause() {
		if (mShowAdapter != null) {
			mShowAdapter.onPause();
		}
	}

	public boolean onBackPressed() {
		return false;
	}

	private void refreshDelay(int delay) {
		mHandler.removeCallbacks(RefreshRunnable);
		if (mRunning) {
			mHandler.postDelayed(RefreshRunnable, delay);
		}
	}

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig) {
		try {
			Constructor<?> constructor = adpaterClass.getConstructor(ViewGroup.class, Context.class, DAUBannerConfig.class,
					DAUAdPlatDistribConfig.class, DAUBannerCoreListener.class);
			return (DAUBannerAdapter) constructor.newInstance(mAdView, ctx, config, adPlatConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void notifyReceiveAdFailed(String msg) {
		DAULogger.LogDByDebug("DAUBannerController notifyReceiveAdFailed : " + msg);
		if (config != null) {
			refreshDelay((int) (((DAUBannerConfig) config).banRefreshTime * 1000));
		}
		callbackListener.onReceiveAdFailed(msg);
	}

	@Override
	public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(DAUBannerAdapter adapter, String errCode) {
	}

	@Override
	public void onShowAd(DAUBannerAdapter adapter) {
		if (mShowAdapter != null && mShowAdapter != adapter) {
			mShowAdapter.finish();
		}
		mShowAdapter = adapter;
		refreshDelay(adapter.getBannerRefreshTime());
		callbackListener.onShowAd();
	}

	@Override
	public void onClickAd(DAUBannerAdapter adapter) {
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(DAUBannerAdapter adapter) {
		mAdView.setVisibility(View.GONE);
		refreshDelay(adapter.getBannerCloseTime());
		callbackListener.onCloseAd();
	}
}
