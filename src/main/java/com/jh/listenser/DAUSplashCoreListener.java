/*
 * Callbacks a splash adapter sends its controller, passing itself so the source platform is known.
 */
package com.jh.listenser;

import com.jh.adapters.DAUSplashAdapter;

public interface DAUSplashCoreListener {
	
	public void onClickAd(DAUSplashAdapter adapter);

	public void onShowAd(DAUSplashAdapter adapter);

	public void onCloseAd(DAUSplashAdapter adapter);

	public void onReceiveAdSuccess(DAUSplashAdapter adapter);

	public void onReceiveAdFailed(DAUSplashAdapter adapter, String errCode);
}
