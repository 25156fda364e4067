package com.jh.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每天的广告次数(请求/填充/展示/点击)与当天的游戏时长, 换天清零
 */
public class NumUtil {
	private static NumUtil instance;
	private static final String SP_NAME = "dau_num_util";
	private static final String KEY_DAY = "num_day";
	private static final String KEY_PLAY_TIME = "num_play_time";

	private SharedPreferences mSp;
	// 开始计时的时间, 0为暂停
	private long mResumeTime = 0;

	public static NumUtil getInstance() {
		if (instance == null) {
			synchronized (NumUtil.class) {
				if (instance == null) {
					instance = new NumUtil();
				}
			}
		}
		return instance;
	}

	public void initUtil(Application app) {
		mSp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		mResumeTime = 0;
		checkDay();
	}

	// 换天清零
	private synchronized void checkDay() {
		String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
		if (!today.equals(mSp.getString(KEY_DAY, ""))) {
			mSp.edit().clear().putString(KEY_DAY, today).apply();
			if (mResumeTime > 0) {
				mResumeTime = SystemClock.elapsedRealtime();
			}
		}
	}

	public synchronized void resume() {
		if (mResumeTime == 0) {
			mResumeTime = SystemClock.elapsedRealtime();
		}
	}

	public synchronized void pause() {
		if (mResumeTime > 0) {
			int playTime = getSavePlayTime();
			mSp.edit().putInt(KEY_PLAY_TIME, playTime).apply();
			mResumeTime = 0;
		}
	}

	public void clear() {
		pause();
	}

	// 当天游戏时长(秒)
	public synchronized int getSavePlayTime() {
		checkDay();
		int playTime = mSp.getInt(KEY_PLAY_TIME, 0);
		if (mResumeTime > 0) {
			playTime += (int) ((SystemClock.elapsedRealtime() - mResumeTime) / 1000);
		}
		return playTime;
	}

	/**
	 * 是否未达到每天上限
	 * @param adzType 广告类型, 次数key为 adzType_platId_status
	 */
	public boolean canReqMaxNum(DAUAdPlatDistribConfig config, int adzType) {
		if (TextUtils.isEmpty(config.timesLimit)) {
			return true;
		}
		String[] limits = config.timesLimit.split(",");
		for (int i = 0; i < limits.length && i < 4; i++) {
			int limit = 0;
			try {
				limit = Integer.parseInt(limits[i].trim());
			} catch (NumberFormatException e) {
				DAULogger.LogDByDebug("canReqMaxNum timesLimit : " + config.timesLimit);
			}
			if (limit > 0 && getNumCount(adzType + "_" + config.platId + "_" + i) >= limit) {
				DAULogger.LogDByDebug("canReqMaxNum 达到每天上限 platId : " + config.platId + " status : " + i);
				return false;
			}
		}
		return true;
	}

	public synchronized void setNumCount(String key) {
		checkDay();
		mSp.edit().putInt(key, mSp.getInt(key, 0) + 1).apply();
	}

	public synchronized int getNumCount(String key) {
		checkDay();
		return mSp.getInt(key, 0);
	}
}
