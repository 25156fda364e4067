/*
 * Initialises the Sigmob SDK at application start from the ad zone configs held by DAUAdzManager.
 * It walks every video and interstitial zone, finds the first platform entry whose platId matches
 * SigmobVideoAdapter or SigmobVideoInterstitialAdapter, and passes the app id and key parsed from
 * that entry to SigmobAdSdkManager. Other zone types and zones without platform entries are
 * skipped.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.List;
import java.util.Map;

public class SigmobAdApp extends DAUAdsApp {

    private static String TAG = SigmobAdApp.class.getSimpleName();

    @Override
    public void initApp(Application application) {
        final Map<String, DAUAdzBaseConfig> adzConfigs = DAUAdzManager.getInstance().adzConfigs;
        // Nothing is initialised when no zone configs are loaded yet.
        if (adzConfigs == null) {
            return;
        }

        //逐个逐个的通过Map过去 是否存在我们要的code
        for (Map.Entry<String, DAUAdzBaseConfig> entry : adzConfigs.entrySet()) {
            final String adzCode = entry.getKey();
            final DAUAdzBaseConfig adzConfig = entry.getValue();
            DAULogger.LogDByDebug(TAG + " initApp adzConfig.adzCode : " + adzConfig.adzCode);

            if (adzConfig == null) {
                continue;
            }
            // Only video and interstitial zones are searched for Sigmob entries.
            if(!(adzConfig instanceof DAUVideoConfig
                    ||adzConfig instanceof DAUInterstitialConfig)){
                continue;
            }
            final List<DAUAdPlatDistribConfig> adPlatDistribConfigs = adzConfig.adPlatDistribConfigs;
            if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() < 1) {
                continue;
            }

            for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
                DAUAdPlatDistribConfig adPlatDistribConfig = adPlatDistribConfigs.get(i);
                DAULogger.LogDByDebug(TAG + " initApp config.platId : " + adPlatDistribConfig.platId);
                // Either Sigmob adapter's id qualifies, since both read the same "appId/appKey"
                // prefix.
                if (adPlatDistribConfig.platId == SigmobVideoAdapter.ADPLAT_ID ||
                        adPlatDistribConfig.platId == SigmobVideoInterstitialAdapter.ADPLAT_ID) {
                    DAULogger.LogDByDebug(TAG + " initApp adIdVals : " + adPlatDistribConfig.adIdVals);

                    // adIdVals is read as "appId/appKey,..."; e.g. "X/Y,Z" gives ids ["X","Y"].
                    String[] ids = adPlatDistribConfig.adIdVals.split(",")[0].split("/");
                    SigmobAdSdkManager.getInstance().initSDK(application, ids[0], ids[1]);
                    // break leaves only the inner loop, so each matching zone calls initSDK again
                    // with its own ids.
                    break;
                }
            }
        }
    }
}
