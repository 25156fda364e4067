/*
 * Drives native ads. Adapters come from the classes registered under the native key, are built by
 * reflection and report back here. Successes are forwarded to the app's listener with the ad list,
 * while failures reach it only through notifyReceiveAdFailed. The adapter that last reported a
 * show receives resume and pause.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.UserApp;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 原生广告控制器
 * 进行广告的控制
 */
public class DAUNativeController extends DAUBaseController implements DAUNativeCoreListener{

	DAUNativeListener callbackListener;
	Context ctx;
	DAUNativeAdapter mShowDAUNativeAdapter;

	public DAUNativeController(DAUNativeConfig config, Context ctx, DAUNativeListener callbackListener) {
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = callbackListener;
		adapters = DAUAdzManager.getInstance().getAdapterClass().get("native");
	}

	public void requestAds(int count) {
		startRequestAd(count);
	}
	
	@Override
	public void startRequestAd(int count) {
		// Delegates to the inherited request with the number of ads asked for.
		super.startRequestAd(count);
	}
	
	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig) {
		try {
			// Adapter classes need a public (Context, DAUNativeConfig, DAUAdPlatDistribConfig,
			// DAUNativeCoreListener) constructor. Failures are printed and return null.
			Constructor<?> constructor = adpaterClass.getConstructor(Context.class, DAUNativeConfig.class, DAUAdPlatDistribConfig.class,
					DAUNativeCoreListener.class);
			return (DAUNativeAdapter) constructor.newInstance(ctx, config, adPlatConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return null;
	}

	@Override
	public void onReceiveNativeAdSuccess(DAUNativeAdapter nativeAdapter, List<DAUNativeAdsInfo> ads) {
		callbackListener.onReceiveNativeAdSuccess(ads);
	}

	@Override
	public void notifyReceiveAdFailed(String failMsg) {
		callbackListener.onReceiveNativeAdFailed(failMsg);
	}

	@Override
	public void onShowNativeAd(DAUNativeAdapter adapter) {
		// Remembered so that resume and pause reach this adapter.
		mShowDAUNativeAdapter = adapter;
	}

	@Override
	public void onClickNativeAd(DAUNativeAdapter adapter) {
		// A click on a native ad clears the app-wide flag through
		// UserApp.setAllowShowInter(false).
		UserApp.setAllowShowInter(false);
	}
	
	public void resume() {
		if (mShowDAUNativeAdapter != null) {
			mShowDAUNativeAdapter.onResume();
		}
	}

	public void pause() {
		if (mShowDAUNativeAdapter != null) {
			mShowDAUNativeAdapter.onPause();
		}
	}
	
	public void close() {
	}

	/**
	 * Per-adapter failures stop here and are not passed to the listener.
	 */
	@Override
	public void onReceiveNativeAdFailed(DAUNativeAdapter nativeAdapter, String errorCode) {
		
	}

}
