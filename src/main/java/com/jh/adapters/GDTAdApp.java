/*
 * Initializes the GDT SDK at application start with the app id of the first GDT-type platform
 * found in the ad zone configs. It walks each zone's platform list and matches platId against the
 * four GDT adapter ids. The first match calls GDTADManager.initWith with the first comma-separated
 * value of adIdVals and ends both loops. If no config exists or nothing matches, the SDK is not
 * initialized here.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.qq.e.comm.managers.GDTADManager;

import java.util.List;
import java.util.Map;

/**
 * 优量汇的Application配置类
 */
public class GDTAdApp extends DAUAdsApp {
	private static String TAG = "GDTAdApp";

	@Override
	public void initApp(Application application) {
		// get the config
		Map<String, DAUAdzBaseConfig> adzConfig = DAUAdzManager.getInstance().adzConfigs;
		// Returns without any initialization when no zone configs are loaded.
		if (adzConfig == null) {
			return;
		}
		DAULogger.LogDByDebug(TAG + " initApp adzConfig" + adzConfig);
		boolean isStart = false;

		// parse the config info
        for(Map.Entry<String, DAUAdzBaseConfig> entry : adzConfig.entrySet()){
            DAUAdzBaseConfig dotAdsBaseConfig = entry.getValue();
			if (dotAdsBaseConfig == null) {
				continue;
			}
            DAULogger.LogDByDebug(TAG + " initApp adzConfig.adzCode : " + dotAdsBaseConfig.adzCode);

			List<DAUAdPlatDistribConfig> adPlatDistribConfig = dotAdsBaseConfig.adPlatDistribConfigs;
			// Zones with a null or empty platform list are skipped.
			if (adPlatDistribConfig == null || adPlatDistribConfig.size() < 1) {
				continue;
			}

			// init the GDT SDK with the first matching platform's app id
			for (int i = 0; i < adPlatDistribConfig.size(); i++) {
				DAUAdPlatDistribConfig config = adPlatDistribConfig.get(i);
				DAULogger.LogDByDebug(TAG + " initApp config.platId : " + config.platId);
				// if the platId is a GDT platform, start the qq ads
				if (config.platId == GDTBannerAdapter.ADPLAT_ID || config.platId == GDTExpressAdapter.ADPLAT_ID
						|| config.platId == GDTNative2Adapter.ADPLAT_ID
						|| config.platId == GDTBanner2Adapter.ADPLAT_ID) {
					String adIds = config.adIdVals;

					// Only the first field is used: "1110,2220" gives app id "1110", and a value
					// with no comma is used whole.
					String[] adIdVal = adIds.split(",");

                    DAULogger.LogDByDebug(TAG + " initApp appid : " + adIdVal[0]);
					GDTADManager.getInstance().initWith(application, adIdVal[0]);
					isStart = true;
					break;
				}
			}

			// if start the qq ads,break the loop
			if (isStart) {
				break;
			}
		}

	}
}
