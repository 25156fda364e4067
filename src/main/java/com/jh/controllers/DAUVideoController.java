/*
 * Coordinates several rewarded-video ad adapters, one per platform id in the video config.
 * startVideoRequestAd builds the adapters by reflection and starts their loading. Each adapter
 * reports back through the DAUVideoCoreListener methods here, and onVideoAdLoaded files it in a
 * priority-sorted ready map. show() picks, within the lowest priority group, the adapter with the
 * smallest show percentage; startShowVideo and showNextVideo keep falling through the ready map
 * until one plays or the map empties. Playback callbacks are forwarded to the app's
 * DAUVideoListener, and a two-second timer reports a show that never starts.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DAUVideoController extends DAUBaseController implements DAUVideoCoreListener{
	
	DAUVideoListener callbackListener;
	DAUVideoAdapter mShowVideoAdapter;
	Context ctx;
	
	/**
	 * Ready adapters keyed by getAdPriorityPercent and iterated lowest key first; an adapter
	 * reporting the same priority as another replaces it here. An entry leaves once it is shown or
	 * found not loaded.
	 */
	TreeMap<Double, DAUVideoAdapter> mVideoLoadAdapters = new TreeMap<Double, DAUVideoAdapter>();
	/**
	 * Every created adapter by platform id, whether or not it has loaded; it also stops a second
	 * adapter being built for the same platform.
	 */
	HashMap<Integer, DAUVideoAdapter> mPlatIdVideoAdapters = new HashMap<Integer, DAUVideoAdapter>();
	
	public DAUVideoController(DAUVideoConfig config,Context ctx,DAUVideoListener callbackListener){
		
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = callbackListener;
		adapters = DAUAdzManager.getInstance().getAdapterClass().get("video");
		// Loading begins at once; the no-argument Handler created next binds to the constructing
		// thread's Looper, and TimeShowRunnable is posted on it.
		startVideoRequestAd();
		mHandler = new Handler();
	}

	public void load() {
		// A repeat call only adds adapters for platforms not yet present and stops those dropped
		// from the config.
		startVideoRequestAd();
	}
	public void startVideoRequestAd(){
		List<DAUAdPlatDistribConfig> platDistribConfigs = new ArrayList<DAUAdPlatDistribConfig>();
		if (config != null) {
			// A null config leaves the list empty, which makes stopOldPlatAdapter stop and drop
			// every existing adapter.
			platDistribConfigs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
		}
		// Stale adapters are removed first so the loop below only adds missing platforms.
		stopOldPlatAdapter(platDistribConfigs);
		for (int i = 0; i < platDistribConfigs.size(); i++) {
			DAUAdPlatDistribConfig adPlatDistribConfig = platDistribConfigs.get(i);
			DAULogger.LogDByDebug("startVideoRequestAd adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
			DAUAdPlatAdpaterConfig adPlatAdpaterConfig = null;
			Class<?> clazz = getClassByAdPlatId(adPlatDistribConfig.platId);
			if (clazz == null) {
				DAULogger.LogDByDebug("startVideoRequestAd 无此适配器 ");
			}else {
				adPlatAdpaterConfig = new DAUAdPlatAdpaterConfig(clazz, adPlatDistribConfig);
			}
			// Platforms with no adapter class are skipped.
			if (adPlatAdpaterConfig == null) {
				continue;
			}
			// An existing adapter for this platform id is kept as is rather than rebuilt.
			if (mPlatIdVideoAdapters.containsKey(adPlatDistribConfig.platId)) {
				continue;
			}
			DAUAdsAdapter adapter = newDAUAdsdapter(adPlatAdpaterConfig.adpaterClass, adPlatAdpaterConfig.adPlatConfig);
			// Null means reflective construction failed; the platform is not put in the map, so
			// the next call tries it again.
			if (adapter != null) {
				DAUVideoAdapter videoAdapter = (DAUVideoAdapter) adapter;
				videoAdapter.startloadVideo();
				mPlatIdVideoAdapters.put(adPlatDistribConfig.platId, videoAdapter);
			}
		}
		DAULogger.LogDByDebug("startVideoRequestAd mPlatIdVideoAdapters : " + mPlatIdVideoAdapters);
	}
	
	/**
	 * Stops each adapter whose platform id is absent from the new list and removes it from both
	 * maps. Example: registered ids {1, 2} and a new list holding only id 2, so adapter 1 gets
	 * stopLoad and leaves both maps.
	 */
	private void stopOldPlatAdapter(List<DAUAdPlatDistribConfig> platDistribConfigs) {
		DAULogger.LogDByDebug("stopOldPlatAdapter mVideoLoadAdapters 111: " + mVideoLoadAdapters);
		Iterator<Map.Entry<Integer, DAUVideoAdapter>> iterator = mPlatIdVideoAdapters.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, DAUVideoAdapter> adapterEntry = iterator.next();
			int key = adapterEntry.getKey();
			boolean isContanis = false;
			for (int i = 0; i < platDistribConfigs.size(); i++) {
				if (key == platDistribConfigs.get(i).platId) {
					isContanis = true;
					break;
				}
			}
			if (!isContanis) {
				DAULogger.LogDByDebug("stopOldPlatAdapter video platid : " + key);
				DAUVideoAdapter oldAdapter = adapterEntry.getValue();
				oldAdapter.stopLoad();
				// Removing through the iterator avoids a ConcurrentModificationException on the
				// HashMap during the loop.
				iterator.remove();
				mVideoLoadAdapters.remove(oldAdapter.getAdPriorityPercent());
			}
		}
		DAULogger.LogDByDebug("stopOldPlatAdapter mVideoLoadAdapters 222: " + mVideoLoadAdapters);
	}
	
	public boolean isLoaded() {
		// True while at least one loaded adapter has not yet been shown or discarded.
		return mVideoLoadAdapters != null && mVideoLoadAdapters.size() > 0;
	}
	public void reportVideoRequest() {
		DAULogger.LogDByDebug("DAUVideoController reportVideoRequest");
		// Without a config there is nothing to report, so the base report is skipped.
		if (config == null) 
			return;
		super.reportPlatformRequest();
	}
	public void reportVideoBack() {
		DAULogger.LogDByDebug("DAUVideoController reportVideoBack");
		if (config == null) 
			return;
		super.reportPlatformBack();
	}
	
	/**
	 * Chooses the adapter to play from the lowest key. Example: keys 101.0, 105.0 and 230.0. The
	 * first key gives group 1 and remainder 1, so 101 and 105 are compared, and the one with the
	 * smaller getShowNumPercent plays. 230 ends the group. A key such as 200.0 (remainder 0), or a
	 * lone key, is shown directly.
	 */
	public void show() {
		List<Double> keys = new ArrayList<Double>(mVideoLoadAdapters.keySet());
		DAULogger.LogDByDebug("DAUVideoController show keys : " + keys);
		// With nothing loaded this returns silently, and the listener is not notified.
		if (keys.size() < 1) {
			return;
		} 
		DAUVideoAdapter dauVideoAdapter;
		double key = keys.get(0);
		int firstKey = (int) (key/100);
		// adapters sharing the same hundreds digit form one priority group
		int decimalPoint = (int) (key % 100);
		if (decimalPoint == 0 || keys.size() == 1) {
			startShowVideo(mVideoLoadAdapters.get(key));
		}else {
			List<DAUVideoAdapter> sameDigitAdapter = new ArrayList<DAUVideoAdapter>();
			sameDigitAdapter.add(mVideoLoadAdapters.get(key));
			for (int i = 1; i < keys.size(); i++) {
				int k = (int) (keys.get(i)/100);
				if (k == firstKey) {
					sameDigitAdapter.add(mVideoLoadAdapters.get(keys.get(i)));
				}else {
					break;
				}
			}
			dauVideoAdapter = sameDigitAdapter.get(0);
			DAULogger.LogDByDebug("0 showPercent : " + dauVideoAdapter.getShowNumPercent());
			if (sameDigitAdapter.size() > 1) {
				for (int j = 1; j < sameDigitAdapter.size(); j++) {
					DAULogger.LogDByDebug(j + " showPercent : " + sameDigitAdapter.get(j).getShowNumPercent());
					// Strict less-than keeps the lower key on ties.
					if (sameDigitAdapter.get(j).getShowNumPercent() < dauVideoAdapter.getShowNumPercent()) {
						dauVideoAdapter = sameDigitAdapter.get(j);
					}
				}
			}
			DAULogger.LogDByDebug("show dauVideoAdapter : " + dauVideoAdapter.getAdPlatId());
			startShowVideo(dauVideoAdapter);
		}
	}
	
	/**
	 * Plays the adapter only if it is still registered and loaded; otherwise it asks the adapter
	 * to load again and moves on through showNextVideo.
	 */
	private void startShowVideo(DAUVideoAdapter videoAdapter) {
		if (mPlatIdVideoAdapters.containsKey(videoAdapter.getAdPlatId())) {
			if (videoAdapter.isLoaded()) {
				mShowVideoAdapter = videoAdapter;
				// The timeout is armed before startShowAd, so a show that never reaches
				// onVideoStarted is reported after SHOW_TIME.
				mHandler.postDelayed(TimeShowRunnable, SHOW_TIME);
				videoAdapter.startShowAd();
				if (mVideoLoadAdapters.containsValue(videoAdapter)) {
					// Removed under the same priority key onVideoAdLoaded used, so the adapter
					// must load again before it can be chosen.
					mVideoLoadAdapters.remove(videoAdapter.getAdPriorityPercent());
				}
				DAULogger.LogDByDebug("startShowVideo mVideoLoadAdapters sizi : " + mVideoLoadAdapters.size());
				if (mVideoLoadAdapters.size() < 1) {
					// After the last ready adapter is taken, the listener gets
					// onVideoAdFailedToLoad at once, so the app knows no further video is ready.
					callbackListener.onVideoAdFailedToLoad("视频全部播放完");
				}
			}else {
				DAULogger.LogDByDebug("startShowVideo show next video ");
				videoAdapter.startloadVideo();
				showNextVideo(videoAdapter);
			}
		}else {
			// An adapter missing from mPlatIdVideoAdapters was stopped by stopOldPlatAdapter and
			// is just skipped.
			showNextVideo(videoAdapter);
		}
		
	}
	
	/**
	 * Drops the failed adapter and re-enters show(). Each pass removes one entry, so the recursion
	 * ends once an adapter plays or the map is empty, and at that point the listener gets a
	 * failure.
	 */
	private void showNextVideo(DAUVideoAdapter videoAdapter) {
		if (mVideoLoadAdapters.containsValue(videoAdapter)) {
			mVideoLoadAdapters.remove(videoAdapter.getAdPriorityPercent());
		}
		DAULogger.LogDByDebug("startShowVideo mVideoLoadAdapters sizi : " + mVideoLoadAdapters.size());
		if (mVideoLoadAdapters.size() < 1) {
			callbackListener.onVideoAdFailedToLoad("视频全部播放完");
		}else {
			show();
		}
	}
	
	/**
	 * Lifecycle calls go only to the adapter most recently chosen to show.
	 */
	public void resume(){
		if(mShowVideoAdapter != null)
			mShowVideoAdapter.onResume();
	}
	
	public void pause(){
		if(mShowVideoAdapter != null)
			mShowVideoAdapter.onPause();
	}
	
	public void onBackPressed(){
		if(mShowVideoAdapter != null)
			mShowVideoAdapter.onBackPressed();
	}
	private Handler mHandler;
	/**
	 * In milliseconds: 2 * 1000 = 2000, the time allowed for onVideoStarted to arrive.
	 */
	private int SHOW_TIME = 2 * 1000;
	/**
	 * Runs only if onVideoStarted has not cancelled it. It logs a VideoTimeOut event with the
	 * platform id and passes event 4 to the shown adapter.
	 */
	private Runnable TimeShowRunnable = new Runnable() {

		@Override
		public void run() {
			int platId = mShowVideoAdapter.getAdPlatId();
			DAULogger.LogDByDebug("TimeShowRunnable platId "+platId);
			BaseActivityHelper.onEvent("VideoTimeOut", String.valueOf(platId));
			mShowVideoAdapter.adsOnNewEvent(4);
		}
	};

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig) {
		DAUVideoAdapter adapter = null;
		try { 
			Constructor<?> con = adpaterClass.getConstructor(Context.class,DAUVideoConfig.class, DAUAdPlatDistribConfig.class,DAUVideoCoreListener.class);
			adapter = (DAUVideoAdapter)con.newInstance(ctx,config,adPlatConfig,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}

	@Override
	protected void notifyReceiveAdFailed(String msg) {
		callbackListener.onVideoAdFailedToLoad(msg);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mShowVideoAdapter != null) {
			mShowVideoAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onVideoAdLoaded(DAUVideoAdapter adapter) {
		DAULogger.LogDByDebug("adapter.getAdPriorityPercent() " + adapter.getAdPriorityPercent());
		mVideoLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
		callbackListener.onVideoAdLoaded();
	}
	@Override
	public void onVideoAdClosed(DAUVideoAdapter adapter) {
		callbackListener.onVideoAdClosed();
	}
	@Override
	public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String msg) {
		
	}
	@Override
	public void onVideoStarted(DAUVideoAdapter adapter) {
		if (mHandler != null) {
			mHandler.removeCallbacks(TimeShowRunnable);
		}
		callbackListener.onVideoStarted();
	}
	@Override
	public void onVideoCompleted(DAUVideoAdapter adapter) {
		callbackListener.onVideoCompleted();
	}
	@Override
	public void onVideoRewarded(DAUVideoAdapter adapter, String rewardName) {
		callbackListener.onVideoRewarded(rewardName);
	}
	public void close(){
		
	}
}
