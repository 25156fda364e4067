/*
 * Singleton that creates the per-network application hooks. initApplication takes the classes
 * listed under "app" in DAUAdzManager's adapter map and creates each one with its no-argument
 * constructor. It calls initApp on each and keeps it so that resume can pass onResume to all of
 * them. Subclasses override the empty initApp and onResume hooks.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class DAUAdsApp {
	private static String TAG = "DAUAdsApp";
	
	/**
	 * Holds only the hooks whose construction and initApp call succeeded.
	 */
	private List<DAUAdsApp> mDAUAdsAppList = new ArrayList<DAUAdsApp>();

	static DAUAdsApp instance = null;

	public static DAUAdsApp getInstance() {
		if (instance == null) {
			synchronized (DAUAdsApp.class) {
				if (instance == null) {
					instance = new DAUAdsApp();
				}
			}
		}

		return instance;
	}

	public void initApplication(Application application) {

		// A null or empty list leaves the hook list empty, so later resume calls do nothing.
		List<Class<?>> apps = DAUAdzManager.getInstance().getAdapterClass()
				.get("app");
		DAULogger.LogDByDebug(TAG + " initAppComplete apps : " + apps);
		if (apps != null && apps.size() >= 1) {

			Class<?> classType[] = {};
			for (int c = 0; c < apps.size(); c++) {
				try {
					Constructor<?> ct;

					ct = apps.get(c).getConstructor(classType);
					// Each class must extend DAUAdsApp and have a public no-argument constructor.
					// Otherwise the exception is logged and that class is skipped.
					DAUAdsApp app = (DAUAdsApp) ct.newInstance();
					app.initApp(application);
					mDAUAdsAppList.add(app);
				} catch (Exception e) {
					DAULogger.LogDByDebug(TAG + " initAppComplete Exception e : "
							+ e.getMessage());
				}
			}
		}
	}

	// 当前页面继续
	public void resume(Context ctx) {
		if(mDAUAdsAppList != null && mDAUAdsAppList.size() > 0){
			for (int i = 0; i < mDAUAdsAppList.size(); i++) {
				mDAUAdsAppList.get(i).onResume(ctx);
			}
		}
	}

	/**
	 * Application里调用初始化
	 */
	public void initApp(Application application) {

	}

	/**
	 * 继续
	 */
	public void onResume(Context ctx) {

	}
}
