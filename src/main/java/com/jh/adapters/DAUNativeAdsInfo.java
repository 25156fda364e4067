package com.jh.adapters;

import android.view.View;

import java.util.Map;

/**
 * 一条信息流广告: 内容与展示/点击/移除的回调
 */
public class DAUNativeAdsInfo {

	public interface DAUNativeAdsInfoListener {
		void onShowNativeAd(View view);

		void onClickNativeAd(View view);

		void onRemoveNativeAd(View view);
	}

	private DAUNativeAdsInfoListener mListener;
	private Map<String, Object> mContent;

	public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener) {
		mListener = listener;
	}

	public void setContent(Map<String, Object> content) {
		mContent = content;
	}

	public Map<String, Object> getContent() {
		return mContent;
	}

	public void onShowNativeAd(View view) {
		mListener.onShowNativeAd(view);
	}

	public void onClickNativeAd(View view) {
		mListener.onClickNativeAd(view);
	}

	public void onRemoveNativeAd(View view) {
		mListener.onRemoveNativeAd(view);
	}
}
