/*
 * Wraps the Umeng analytics SDK (MobclickAgent, UMGameAgent, UMConfigure) behind static methods
 * for init, lifecycle, page, level, purchase, event and error reporting. Most public methods first
 * call locationInEeaOrUnknown and do nothing when it returns true; onKillProcess does not check
 * it. initSDK resolves a channel and configures the SDK. initSDKInGameAct sets the shared
 * USE_GAME_STATIC flag, and from then on onResume and onPause go through UMGameAgent instead of
 * MobclickAgent. Event methods log through logD, and the counted variants send their repeats on
 * UserApp's thread pool.
 */
package com.tallara.common.statistic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.GDPRManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/*	友盟统计类
 */
public class UmengHelper {
	/**
	 * Tag that logD hands to UserApp.LogD for every debug line from this class.
	 */
	private static final String TAG = "MobclickAgent";

	/**
	 * 触及欧盟地区或用户禁止GDPR，则不用统计SDK
	 */
	public static boolean locationInEeaOrUnknown() {
		// Nothing is cached here; every gated method asks GDPRManager again on each call.
		return DBTClient.getManager(GDPRManager.class).locationInEeaOrUnknown();
	}

	/** 是否使用友盟游戏统计接口 */
	public static boolean USE_GAME_STATIC = false;

	/**
	 * 初始化友盟sdk
	 */
	public static void initSDK(Context context, ExecutorService pool) {
		if (locationInEeaOrUnknown()) {
			logD("欧盟地区，用户拒接GDPR协议，不初始化友盟");
			return;
		}
		// The channel already stored by UMUtils wins; only a null or empty value falls back to
		// UserApp's Umeng channel, and the result is written back. Encryption is then on only when
		// UserApp.isShowLog() is false, and init gets null app key and push secret arguments.
		String channel = UMUtils.getChannel(context.getApplicationContext());
		if (TextUtils.isEmpty(channel)) {
			channel = UserApp.curApp().getUmengChannel();
		}
		// 写入渠道信息
		UMUtils.setChannel(context.getApplicationContext(), channel);
		// 加密配置
		UMConfigure.setEncryptEnabled(!UserApp.isShowLog());
		// 初始化组件化基础库
		UMConfigure.init(context.getApplicationContext(), null, channel,
				UMConfigure.DEVICE_TYPE_PHONE, null);
		// MANUAL mode means page statistics come only from onPageStart/onPageEnd pairs, not from
		// Activity lifecycle.
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
		// The app key shown comes from UserApp, not from what init received.
		logD("初始化友盟,Appid：" + UserApp.curApp().getUmengAppKey() + ",channel:"
				+ channel);
	}

	/**
	 * 初始化游戏统计，之后onResume、onPause改用游戏统计接口
	 */
	public static void initSDKInGameAct(Activity act) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		// Needs an Activity; after this the lifecycle calls switch to UMGameAgent.
		UMGameAgent.init(act);
		USE_GAME_STATIC = true;
	}

	public static void openActivityDurationTrack(boolean enable) {
		if (locationInEeaOrUnknown()) {
			return;
		}
	}

	/** 设置session连续启动间隔时间 */
	public static void setSessionContinueMillis(long milis) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		MobclickAgent.setSessionContinueMillis(milis);
	}

	/* 设置是否输出日志 */
	public static void setDebugMode(boolean debug) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		UMConfigure.setLogEnabled(debug);
	}

	public static void onResume(Activity act) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		// Same routing as onPause, so both must see the same flag value to stay paired.
		if (USE_GAME_STATIC) {
			UMGameAgent.onResume(act);
		} else {
			MobclickAgent.onResume(act);
		}
		// A null act logs just "onResume"; otherwise the name is joined with no separator, e.g.
		// MainActivity gives "MainActivityonResume".
		String activityName = act != null ? act.getClass().getSimpleName() : "";
		String msg = activityName + "onResume";
		logD(msg);
	}

	public static void onPause(Activity act) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		if (USE_GAME_STATIC) {
			UMGameAgent.onPause(act);
		} else {
			MobclickAgent.onPause(act);
		}
		String activityName = act != null ? act.getClass().getSimpleName() : "";
		String msg = activityName + "onPause";
		logD(msg);
	}

	/**
	 * Pair with onPageEnd using the same page string; initSDK's MANUAL mode relies on these pairs.
	 */
	public static void onPageStart(String page) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		MobclickAgent.onPageStart(page);
	}

	public static void onPageEnd(String page) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		MobclickAgent.onPageEnd(page);
	}

	/**
	 * Level and purchase calls always use UMGameAgent, whatever USE_GAME_STATIC says.
	 */
	public static void onLevelStart(String level) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		UMGameAgent.startLevel(level);
	}

	public static void onLevelFail(String level) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		UMGameAgent.failLevel(level);

	}

	public static void onLevelFinish(String level) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		UMGameAgent.finishLevel(level);

	}

	public static void onBuyItem(String itemId, int itemCount, double itemPrice) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		UMGameAgent.buy(itemId, itemCount, itemPrice);

	}

	public static void onEvent(Context ctx, String event_id) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		logD("onEvent=" + event_id);
		MobclickAgent.onEvent(ctx, event_id);
	}

	public static void onEvent(Context ctx, String event_id, String label) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		logD("onEvent=" + event_id + "," + label);
		MobclickAgent.onEvent(ctx, event_id, label);
	}

	public static void onEvent(Context ctx, String event_id,
			HashMap<String, Object> map) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		// Boolean values are swapped for "true"/"false" strings in the caller's own map before
		// sending, so the caller sees the change and the log shows converted values.
		checkAndFilterBoolValue(map);
		MobclickAgent.onEventObject(ctx, event_id, map);
		logD("onEvent=" + event_id
				+ (map != null ? (",param" + map.toString()) : ""));
	}

	/** 过滤boolean */
	private static HashMap<String, Object> checkAndFilterBoolValue(
			HashMap<String, Object> map) {
		// Null passes through unchanged and is still forwarded to onEventObject.
		if (map == null) {
			return map;
		}
		// Replacing the value of an existing key is not a structural change to a HashMap, so
		// iterating keySet while putting is allowed; {"vip": true, "lv": 3} becomes {"vip":
		// "true", "lv": 3}.
		Set<String> keys = map.keySet();
		for (String key : keys) {
			Object value = map.get(key);
			if (value instanceof Boolean) {
				map.put(key, ((Boolean) value).booleanValue() ? "true" : "false");
			}
		}
		return map;
	}

	/* 多次调用发送统计 */
	public static void onEvent(final Context ctx, final String event_id,
			final int count) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		// Returns at once; the loop runs later on UserApp's pool, so the log line can appear
		// before any event is sent. A count of 3 sends three identical events, and zero or less
		// sends none.
		UserApp.curApp().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < count; i++) {

					MobclickAgent.onEvent(ctx, event_id);
				}
			}
		});
		logD("onEventDuration=" + event_id + ", count:" + count);
	}

	public static void onEvent(final Context ctx, final String event_id,
			final String label, final int count) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		UserApp.curApp().getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < count; i++) {

					MobclickAgent.onEvent(ctx, event_id, label);
				}
			}
		});
		logD("onEventDuration=" + event_id + "," + label + ", count:" + count);
	}

	public static void onEventDuration(Context ctx, String event_id, int time) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		// The event id is also put in the map as "event_id", and time goes in as the numeric
		// value; id "play" with time 30 sends {"event_id": "play"} with 30.
		Map<String, String> map = new HashMap<String, String>();
		map.put("event_id", event_id);
		MobclickAgent.onEventValue(ctx, event_id, map, time);
		logD("onEventDuration=" + event_id + ", time:" + time);
	}

	public static void onEventDuration(Context ctx, String event_id,
			String label, int time) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		// Adds the label as a map entry instead of using the label overload of onEvent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("event_id", event_id);
		map.put("label", label);
		MobclickAgent.onEventValue(ctx, event_id, map, time);
		logD("onEventDuration=" + event_id + "," + label + ", time:" + time);
	}

	public static void onEventValue(Context ctx, String event_id,
			HashMap<String, String> map, int value) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		MobclickAgent.onEventValue(ctx, event_id, map, value);
	}

	/* 发送错误信息 */
	public static void reportError(Context ctx, String error) {
		if (locationInEeaOrUnknown()) {
			return;
		}
		MobclickAgent.reportError(ctx, error);
	}

	/* kill 进程之前调用,保存友盟数据 */
	public static void onKillProcess(Context ctx) {
		// Runs even in the EEA case so data collected earlier is saved before the process dies.
		MobclickAgent.onKillProcess(ctx);
	}

	private static void logD(String msg) {
		UserApp.LogD(TAG, msg);
	}

	/** 应用进入后台 */
	public static void onAppEnterBackground(Context ctx) {
	}

	/** 应用进入前台 */
	public static void onAppEnterForeground(Context ctx) {
	}
}
