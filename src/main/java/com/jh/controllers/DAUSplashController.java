/*
 * Drives splash ads inside a container supplied by the caller. show() starts the inherited request
 * flow, and adapters are built by reflection with the container as their first argument. The
 * adapter that reports a loaded ad becomes the one that lifecycle, back-press and close calls
 * reach. After remove(), listener callbacks are dropped, since each checks for a null listener.
 * Two helpers store integer test values in a private preferences file.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUSplashAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.sdk.DAUAdzManager;

import java.lang.reflect.Constructor;

/**
 * 开屏广告控制器 进行广告的控制
 */
public class DAUSplashController extends DAUBaseController implements DAUSplashCoreListener {

	//广告显示容器
	ViewGroup container;
	//结果回调
	DAUSplashListener callbackListener;
	//上下文
	Context ctx;

	public DAUSplashController(ViewGroup container, DAUSplashConfig config, Context ctx,
			DAUSplashListener callbackListener) {
		this.config = config;
		this.ctx = ctx;
		this.container = container;
		this.callbackListener = callbackListener;
		adapters = DAUAdzManager.getInstance().getAdapterClass().get("splash");
	}

	//接口方法 展示广告
	public void show() {
		startRequestAd();
	}

	public void startRequestAd() {
		// Passes 0 as the count.
		super.startRequestAd(0);
	}

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig) {
		try {
			// Adapter classes need a public (ViewGroup, Context, DAUSplashConfig,
			// DAUAdPlatDistribConfig, DAUSplashCoreListener) constructor. Failures are printed and
			// return null.
			Constructor<?> constructor = adpaterClass.getConstructor(ViewGroup.class,Context.class, DAUSplashConfig.class, DAUAdPlatDistribConfig.class,
					DAUSplashCoreListener.class);
			return (DAUSplashAdapter) constructor.newInstance(container,ctx, config, adPlatConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void remove() {
		// Finishes the current adapter first, while it is still reachable. The nulled listener
		// then silences any late callbacks.
		close();
		if (container != null) {
			container = null;
		}
		if (callbackListener != null) {
			callbackListener = null;
		}
		if (ctx != null) {
			ctx = null;
		}
	}

	public void close() {
		if (adapter != null) {
			adapter.finish();
		}
	}

	public boolean onBackPressed() {
		if (adapter != null) {
			return adapter.onBackPressed();
		}
		return false;
	}

	public void resume() {
		// The stored adapter is cast to DAUSplashAdapter to reach its resume and pause hooks.
		if (adapter != null) {
			((DAUSplashAdapter) adapter).onResume();
		}
	}

	public void pause() {
		if (adapter != null) {
			((DAUSplashAdapter) adapter).onPause();
		}
	}

	@Override
	public void onReceiveAdSuccess(DAUSplashAdapter ad) {
		// The adapter is stored even after remove(), so close can still finish it.
		adapter = ad;
		if (callbackListener == null) {
			return;
		}
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(DAUSplashAdapter ad, String error) {

	}

	/**
	 * 保存测试用的开屏配置值
	 */
	public void setTestPreference(Context context, String key, int dType) {
		// Uses the context passed in rather than ctx, so it still works after remove(). commit
		// writes synchronously.
		SharedPreferences mShare = context.getSharedPreferences("TEST_SPLASH", Context.MODE_PRIVATE);
		Editor edit = mShare.edit();
		edit.putInt(key, dType);
		edit.commit();
	}

	/**
	 * 读取测试用的开屏配置值，默认为0
	 */
	public int getTestPreference(Context context, String key) {
		SharedPreferences mShare = context.getSharedPreferences("TEST_SPLASH", Context.MODE_PRIVATE);
		// Missing keys read as 0.
		int dType = mShare.getInt(key, 0);
		return dType;
	}

	@Override
	protected void notifyReceiveAdFailed(String msg) {
		if (callbackListener == null) {
			return;
		}
		callbackListener.onReceiveAdFailed(msg);
	}

	@Override
	public void onShowAd(DAUSplashAdapter ad) {
		if (callbackListener == null) {
			return;
		}
		callbackListener.onShowAd();
	}

	@Override
	public void onClickAd(DAUSplashAdapter ad) {
		if (callbackListener == null) {
			return;
		}
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(DAUSplashAdapter ad) {
		if (callbackListener == null) {
			return;
		}
		callbackListener.onCloseAd();
	}


}
