package com.weltaria.api.view;

import android.content.Context;

import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.ResponseData;

/**
 * 自有激励视频：加载时缓存视频，展示时在播放页中播放，播完即奖励
 */
public class VideoView extends BaseAdsView {

	public VideoView(Context ctx, int apiId, String appId, String pid, DBTDelegate delegate) {
		super(ctx, apiId, appId, pid, delegate, "video");
	}

	@Override
	protected void onAdData(ResponseData data) {
		loadVideo(data);
	}

	public void show() {
		if (mLoaded) {
			playVideo();
		}
	}

	/**
	 * 播放在播放页中进行，它自己处理暂停与恢复
	 */
	public void onResume() {
	}

	public void onPause() {
	}
}
