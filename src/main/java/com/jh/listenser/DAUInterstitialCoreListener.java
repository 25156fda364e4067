/*
 * Callbacks an interstitial adapter sends its controller, passing itself so the controller knows
 * which platform's ad was clicked, shown, closed, loaded or failed.
 */
package com.jh.listenser;

import com.jh.adapters.DAUInterstitialAdapter;

public interface DAUInterstitialCoreListener {

	public void onClickAd(DAUInterstitialAdapter adapter);
	
	public void onShowAd(DAUInterstitialAdapter adapter);
	
	public void onCloseAd(DAUInterstitialAdapter adapter);
	
	public void onReceiveAdSuccess(DAUInterstitialAdapter adapter);
	
	public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String errCode);
}
