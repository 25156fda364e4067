/*
 * Loads online-time milestones from AppUserTimeConfig.json in assets, picks the tablet or phone
 * list, and registers a callback with DBTOnlineTimeAgent. On each save tick the callback forwards
 * the running total to StatisticHelper. It then fires the events of any milestone whose minute
 * mark fell inside the last interval. Progress is kept in the "liveTimeUpedCount" preference, and
 * checking stops once that count equals the list size.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OnLineTimeHelper {

	private static String TAG = "DBT-OnLineTimeHelper";

	public void registOnlineTimeCallback(Context context) {
		OnLineTimeStatis dbtConfig = getOnLineTimeStatis();
		ArrayList<OnLineTimeStatis.EventItem> needUpEventList = new ArrayList<>();
		if (dbtConfig != null) {
			// The tablet list is used only when it is non-empty and the screen is large or bigger;
			// otherwise the phone list is used.
			if (dbtConfig.getPad() != null && !dbtConfig.getPad().isEmpty() && isTabletDevice(UserApp.curApp())) {
				log("判断类型是平板，启用平板的配置数据");
				needUpEventList = dbtConfig.getPad();
			} else {
				log("判断类型是手机，启用手机的配置数据");
				needUpEventList = dbtConfig.getPhone();
			}
		}
		// If the config could not be read, dbtConfig is null and the list stays empty. The
		// callback then only forwards totals, because size 0 equals the starting count 0.
		log("配置的的数据条数："+needUpEventList.size());

		String upedCountValue = UserApp.curApp().getSharePrefParamValue("liveTimeUpedCount","0");
		log("已上传的数据条数："+upedCountValue);
		int upedCount = Integer.valueOf(upedCountValue);

		DBTOnlineTimeAgent.instance().addTimeCallbck(new OnlineTimeHander(needUpEventList,upedCount));
	}

	private OnLineTimeStatis getOnLineTimeStatis() {
		String json = "";
		try (InputStream inputStream = UserApp.curApp().getAssets().open("AppUserTimeConfig.json")) {
			// 获取资源流
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line = "";
			while ((line = reader.readLine()) != null) {
				json += line;
			}
			log("解析配置数据成功："+json);
			return new Gson().fromJson(json, OnLineTimeStatis.class);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	private boolean isTabletDevice(Context context) {
		// Masks the size bits of screenLayout, so both LARGE and XLARGE count as a tablet.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
				Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	protected static void log(String msg) {
		Log.i(TAG,msg);
	}

	private class OnlineTimeHander implements DBTOnlineTimeCallback {

		private ArrayList<OnLineTimeStatis.EventItem> needUpEventList;
		private int upedCount;

		private OnlineTimeHander(ArrayList<OnLineTimeStatis.EventItem> needUpEventList, int upedCount) {
			this.upedCount = upedCount;
			this.needUpEventList = needUpEventList;
		}

		@Override
		public void onLiveTimeSave(Long seconds, int intervalSeconds) {
			StatisticHelper.onEventOnLineTime(seconds, intervalSeconds);
			// Once the stored count reaches the list size, no milestones are checked; the total
			// above is still forwarded.
			if (needUpEventList.size() == upedCount) {
				log("数据已上报完成");
				return;
			}
			for (OnLineTimeStatis.EventItem item : needUpEventList) {
				double secondsPerMinute = 60d;
				double needUpTime = item.getMinTime() * secondsPerMinute;
				// The window is (seconds - interval, seconds]. For minTime 5 (300 s), seconds 310
				// and interval 30, it matches because 280 < 300 <= 310. Back-to-back ticks
				// therefore hit each mark once.
				if (needUpTime > (seconds - intervalSeconds) && needUpTime <= seconds) {
					log("捕获配置数据与当前在线时长一致开始统计");
					// 命中需要上传的事件,进行dobest统计,并存储为以统计
					for (String event : item.getEvents()) {
						// Each event string is parsed as an int, and non-numeric entries become 0.
						StatisticHelper.onEventOnLineTimeNum(TypeUtil.ObjectToIntDef(event,0));
					}
					upedCount++;
					UserApp.curApp().setSharePrefParamValue("liveTimeUpedCount",String.valueOf(upedCount));
					log("总上报的数量："+upedCount);
					log("剩余报的数量："+(needUpEventList.size()-upedCount));
					// At most one matching item is handled per tick.
					break;
				}
			}
		}
	}
}
