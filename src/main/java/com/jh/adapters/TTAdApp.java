/*
 * Lazily created singleton that starts the TT ad SDK once when the application starts. It takes
 * the appid from the first ad platform config that matches one of five TT adapter ids. It walks
 * the zone configs held by DAUAdzManager and passes that appid to TTAdManagerHolder.initSDK.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.List;
import java.util.Map;

public class TTAdApp extends DAUAdsApp{

    private static String TAG = "TTAdApp";
    
    /**
     * Double-checked locking keeps concurrent first calls from creating two instances.
     */
    private static TTAdApp instance = null;
	public static TTAdApp getInstance() {
		if (instance == null) {
			synchronized (TTAdApp.class) {
				if (instance == null) {
					instance = new TTAdApp();
				}
			}
		}
		return instance;
	}

	@Override
	public void initApp(Application application) {
		DAULogger.LogD(TAG+" initApp");
	
		Map<String, DAUAdzBaseConfig> adzConfigs = DAUAdzManager.getInstance().adzConfigs;
		if (adzConfigs == null) {
			return;
		}
		// Zones are visited in the map's key order, and that order decides which zone's appid
		// wins. Null zones and zones with no platform configs are skipped.
		for (String key : adzConfigs.keySet()) {
			DAUAdzBaseConfig adzConfig = adzConfigs.get(key);
			if (adzConfig == null) {
				continue;
			}
			List<DAUAdPlatDistribConfig> adPlatDistribConfigs = adzConfig.adPlatDistribConfigs;
			if (adPlatDistribConfigs==null || adPlatDistribConfigs.size()<1){
				continue;
			}
			boolean isWasInit = false;
			for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
				DAUAdPlatDistribConfig adPlatConfig = adPlatDistribConfigs.get(i);
				if (adPlatConfig.platId == TTAdBannerAdapter.ADPLAT_ID
						|| adPlatConfig.platId == TTAdNativeBannerAdapter.ADPLAT_ID
						|| adPlatConfig.platId == TTAdExpressBannerAdapter.ADPLAT_ID
						|| adPlatConfig.platId == TTAdFSVideoAdapter.ADPLAT_ID
						|| adPlatConfig.platId == TTAdExpressFSVideoAdapter.ADPLAT_ID) {
					// The appid is the text before the first comma of adIdVals; the remaining
					// parts are not used here.
					String[] adsite = adPlatConfig.adIdVals.split(",");
					String appid = adsite[0];
					DAULogger.LogDByDebug(TAG+" initApp appid : " + appid);
					TTAdManagerHolder.getInstance().initSDK(application,appid);
					isWasInit = true;
					break;
				}
			}
			// The method stops after the first zone that initialised, so initSDK runs at most once
			// per call; zones with no match fall through to the next one.
			if (isWasInit==true){
				return;
			}
		}
	}


}
