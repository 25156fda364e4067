/*
 * App-facing banner events without the adapter argument, as a controller forwards them.
 */
package com.jh.listenser;

public interface DAUBannerListener {

	public void onClickAd();
	
	public void onShowAd();
	
	public void onCloseAd();
	
	public void onReceiveAdSuccess();
	
	public void onReceiveAdFailed(String errCode);
	
}
