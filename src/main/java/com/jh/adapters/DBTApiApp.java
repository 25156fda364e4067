/*
 * On app start and again on each resume, initialises the in-house api ad SDK, or, when the
 * HideLocalApi ads constant is true, deletes old local assets instead.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.jh.utils.DAULogger;
import com.weltaria.api.config.DobestAdsManager;
import com.weltaria.api.file.ComAssetsFile;
import com.weltaria.common.ContantReader;

public class DBTApiApp extends DAUAdsApp {
	private static String TAG ="DBTApiApp";

	@Override
	public void initApp(Application app) {
		DAULogger.LogD(TAG + " initApp");
		initApiSdk(app.getBaseContext());
	}
	
	@Override
	public void onResume(Context ctx) {
		DAULogger.LogD(TAG + " onResume");
		initApiSdk(ctx);
	}
	
	private void initApiSdk(Context ctx){
		if(ContantReader.getAdsContantValueBool("HideLocalApi",false)){
			ComAssetsFile.deleteOldSource();
		}else{
			DobestAdsManager.getInstance().initSDK(ctx);
		}

	}

}
