/*
 * App-facing video events. DAUVideoController also sends onVideoAdFailedToLoad when no loaded
 * video remains after a show attempt.
 */
package com.jh.listenser;

public interface DAUVideoListener {
	/**
	 * 当视频广告加载完成时被调用
	 */
	public void onVideoAdLoaded();

	/**
	 * 当用户由于结束/跳过/关闭等原因，退出视频广告时被调用。
	 */
	public void onVideoAdClosed();
	
	/**
	 * 当视频开始播放时被调用
	 */
	public void onVideoStarted();
	
	/**
	 * 当视频播放完成后调用
	 */
	public void onVideoCompleted();
	
	/**
	 * 广告加载失败或没有可播放的视频时被调用
	 */
	public void onVideoAdFailedToLoad(String errCode);
	
	/**
	 * 用户完整地看完一段视频后调用
	 */
	public void onVideoRewarded(String rewardName);
}
