/*
 * Video adapter callbacks to its controller. In DAUVideoController, onVideoAdLoaded files the
 * adapter in the ready map and onVideoStarted cancels the start timeout. Closed, completed and
 * rewarded are forwarded to DAUVideoListener without the adapter.
 */
package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

public interface DAUVideoCoreListener {
	/**
	 * 当视频广告加载完成时被调用，即adapter.isLoaded的返回值由false变为true。
	 */
	public void onVideoAdLoaded(DAUVideoAdapter adapter);

	/**
	 * 当用户由于结束/跳过/关闭等原因，退出视频广告时被调用。
	 */
	public void onVideoAdClosed(DAUVideoAdapter adapter);
	
	/**
	 * 当视频开始播放时被调用
	 */
	public void onVideoStarted(DAUVideoAdapter adapter);
	
	/**
	 * 当视频播放完成后调用
	 */
	public void onVideoCompleted(DAUVideoAdapter adapter);
	
	/**
	 * 广告加载失败时被调用
	 */
	public void onVideoAdFailedToLoad(DAUVideoAdapter adapter,String errCode);
	
	/**
	 * 用户完整地看完一段视频后调用
	 */
	public void onVideoRewarded(DAUVideoAdapter adapter,String rewardName);
}
