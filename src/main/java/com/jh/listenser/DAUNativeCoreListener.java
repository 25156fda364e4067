/*
 * Native ad callbacks from an adapter to its controller; success carries the list of loaded
 * DAUNativeAdsInfo items along with the reporting adapter.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

public interface DAUNativeCoreListener {
	public void onShowNativeAd(DAUNativeAdapter adapter);
	
	public void onClickNativeAd(DAUNativeAdapter adapter);
	
	public void onReceiveNativeAdSuccess(DAUNativeAdapter adapter,List<DAUNativeAdsInfo> nativeADs);
	
	public void onReceiveNativeAdFailed(DAUNativeAdapter adapter,String errCode);
}
