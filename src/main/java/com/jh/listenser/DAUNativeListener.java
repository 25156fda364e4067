/*
 * App-facing native ad results: the loaded ad info list, or an error code.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

public interface DAUNativeListener {
	
	public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> nativeADs);
	
	public void onReceiveNativeAdFailed(String errCode);
}
