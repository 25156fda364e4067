/*
 * Callbacks a banner adapter sends to its controller, each passing the adapter so the controller
 * can tell which platform fired.
 */
package com.jh.listenser;

import com.jh.adapters.DAUBannerAdapter;

public interface DAUBannerCoreListener {

	public void onClickAd(DAUBannerAdapter adapter);
	
	public void onShowAd(DAUBannerAdapter adapter);
	
	public void onCloseAd(DAUBannerAdapter adpater);
	
	public void onReceiveAdSuccess(DAUBannerAdapter adapter);
	
	public void onReceiveAdFailed(DAUBannerAdapter adapter,String errCode);
	
}
