/*
 * Reports ad clicks, per-day retention and online-time milestones to DBTStatisticsAgent under
 * fixed category names. Retention is reported through BaseActivityHelper and guarded by a
 * shared-preference flag for each day.
 */
package com.tallara.common.statistic;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.utils.TypeUtil;

import java.util.Locale;

public class DBTStatisticHelper {
	private static final String TAG = "DBT-StatisticsAgent";

	public static void onEventByAds(String eventName) {
		logD("上报广告点击事件："+eventName);
		DBTStatisticsAgent.onEvent("af_ad_click", eventName);
	}

	public static void onEventByAdsClickNum(Context context, String eventName, int num) {
		// For example, eventName "banner" with num 2 is sent as "banner_2" under
		// "af_ad_level_achieved".
		eventName += "_" + num;
		logD("上报广告点击事件集："+eventName);
		DBTStatisticsAgent.onEvent("af_ad_level_achieved", eventName);
	}

	public static void onEventNextDayStart(Context context) {
		int baseUserDay = BaseActivityHelper.getLauncherDays(context);
		String key = String.format("dbt_user_%d_day_start_key",baseUserDay);
		// The flag is stored as the string "true" or "false" and defaults to "false". It is keyed
		// by launch day, so day 3 uses "dbt_user_3_day_start_key" and sends "day_3_start" only
		// while that flag is unset.
		String isUped = (String) UserApp.getSharePrefParamValue(context,key,String.valueOf(false));
		if(!TypeUtil.ObjectToBoolean(isUped)){
			String eventName = String.format(Locale.ENGLISH,"day_%d_start",baseUserDay);
			BaseActivityHelper.onEvent("user_days",eventName);
			UserApp.setSharePrefParamValue(context,key,String.valueOf(true));
			logD(String.format(Locale.ENGLISH,"Dobest事件统计上报%d日留存",baseUserDay));
		} else {
			logD(String.format(Locale.ENGLISH,"%d日留存已经上报",baseUserDay));
		}
	}

	public static void onEventOnLineTimeNum(int num) {
		logD("上报给DBT服务器时长累计事件："+num);
		// num 30 is sent as the value "time_level_30".
		DBTStatisticsAgent.onEvent("af_level_achieved", "time_level_" + num);
	}

	protected static void logD(String msg) {
		UserApp.LogD(TAG,msg);
	}

}
