/*
 * Decides whether each ad type may show now by combining server config delays with play time and
 * the time since that type last closed. The check methods first refuse while total play time is
 * below delayTime minutes or saved play time is below dayDelayTime minutes, then compare seconds
 * since the recorded close with a spacing. The close setters record those timestamps, so they must
 * be called when an ad closes for spacing to apply. Interstitials keep a separate clock and config
 * slot for the "home" placement unless the isOnlyOneInterTime constant is true.
 */
package com.jh.utils;

import android.content.Context;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.ContantReader;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;

import java.util.Locale;

public class AdsUtil {
	static AdsUtil instance;
	public static AdsUtil getInstance(){
		if (instance == null) {
			synchronized (AdsUtil.class) {
				if (instance == null) {
					instance = new AdsUtil();
				}
			}
		}
		return instance;
	}
	/**
	 * Close times are epoch milliseconds and start at 0, so before the first close the elapsed
	 * time is huge and any spacing check passes.
	 */
	private long mInterCloseTime = 0;
	private long mHomeInterCloseTime = 0;
	private long mVideoCloseTime = 0;
	private long mNativeCloseTime = 0;
	private static final String HomeShowIntserstitital = "home";//Home界面启动插屏

	/**
	 * The config getters return 0 when DAUAdzManager has no config for the type; a delay of 0
	 * never holds an ad back, and a spacing of 0 makes some callers fall back to a constant.
	 */
	private double getConfigSpace(int adsType) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(adsType);
		if (config == null) {
			return 0;
		}
		return config.spaceTime;
	}

	/**
	 * adzCount picks the interstitial config slot: 1 is read for the home placement and 0 for the
	 * rest.
	 */
	private double  getInterConfigSpace(int adsType, int adzCount) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(adsType, adzCount);
		if (config == null) {
			return 0;
		}
		return config.spaceTime;
	}

	private double  getConfigDelay(int adsType) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(adsType);
		if (config == null) {
			return 0;
		}
		return config.delayTime;
	}
	
	private double  getConfigDayDelay(int adsType) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(adsType);
		if (config == null) {
			return 0;
		}
		return config.dayDelayTime;
	}
	
	private double  getInterConfigDelay(int adsType, int adzCount) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(adsType, adzCount);
		if (config == null) {
			return 0;
		}
		return config.delayTime;
	}
	
	private double  getInterConfigDayDelay(int adsType, int adzCount) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(adsType, adzCount);
		if (config == null) {
			return 0;
		}
		return config.dayDelayTime;
	}
	
	/**
	 * True while total play time, read in seconds from a string, is below delayTime minutes; e.g.
	 * delayTime 3 with 120 s played gives 120 < 180, so the ad is held back. An unreadable value
	 * counts as 0, which holds ads back whenever delayTime is positive.
	 */
	private boolean isShowDelay(int delayTime) {
		int playTime = 0;
		try {
			playTime = Integer.parseInt(DBTOnlineTimeAgent.instance().getLiveTimeSp());
		} catch (Exception e) {
			DAULogger.LogDByDebug(" e : " + e.getMessage());
		}
		DAULogger.LogDByDebug(" playtime : " + playTime + "  delaytime分钟 : " + delayTime);
		if (playTime < delayTime * 60) {
			return true;
		}
		return false;
	};
	
	/**
	 * Same parsing as isShowDelay: play time in seconds, 0 when the stored value cannot be parsed.
	 */
	private int getPlayTime() {
		int playTime = 0;
		try {
			playTime = Integer.parseInt(DBTOnlineTimeAgent.instance().getLiveTimeSp());
		} catch (Exception e) {
			DAULogger.LogDByDebug(" e : " + e.getMessage());
		}
		DAULogger.LogDByDebug(" playtime : " + playTime);
		return playTime;
	};
	
	/**
	 * Same test as isShowDelay, but against the play time NumUtil has saved, in seconds.
	 */
	private boolean isShowDayDelay(int dayDelayTime) {
		int savePlayTime = NumUtil.getInstance().getSavePlayTime();
		DAULogger.LogDByDebug(" day playtime : " + savePlayTime + "  day delaytime分钟 : " + dayDelayTime);
		if (savePlayTime < dayDelayTime * 60) {
			return true;
		}
		return false;
	};
	
	/**
	 * context is unused. "home" gets its own clock only while isOnlyOneInterTime is false; with it
	 * true, home shares the general clock and slot-0 config.
	 */
	public boolean canShowIntertitial(Context context,String game) {	
		if (HomeShowIntserstitital.equals(game)&&!ContantReader.getAdsContantValueBool("isOnlyOneInterTime", false)) {
			if (canHomeInterShow()) {
				return true;
			}
		} else {
			if (canInterShow()) {
				return true;
			}
		}		
		return false;
	}
	
	private boolean canHomeInterShow() {
		int delayTime = (int) getInterConfigDelay(DAULocalConfig.ADS_TYPE_INTERS, 1);
		int dayDelayTime = (int) getInterConfigDayDelay(DAULocalConfig.ADS_TYPE_INTERS, 1);
		if (isShowDelay(delayTime)) {
			return false;
		} 
		if (isShowDayDelay(dayDelayTime)) {
			return false;
		} 
		// Whole seconds since the last home close; e.g. closed 45.9 s ago with spacing 30 gives 45
		// >= 30, so it may show.
		int seconds = (int) ((System.currentTimeMillis() - mHomeInterCloseTime) / 1000);
		int spaceTime = getHomeInterSpaceTime();
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "home插屏的间隔时间：%d,服务器配置时间:%d", seconds, spaceTime));
		return seconds >= spaceTime;
	}
	
	private boolean canInterShow() {
		int delayTime = (int) getInterConfigDelay(DAULocalConfig.ADS_TYPE_INTERS, 0);
		int dayDelayTime = (int) getInterConfigDayDelay(DAULocalConfig.ADS_TYPE_INTERS, 0);
		if (isShowDelay(delayTime)) {
			return false;
		} 
		if (isShowDayDelay(dayDelayTime)) {
			return false;
		} 
		int seconds = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
		int spaceTime = getInterSpaceTime();
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "插屏的间隔时间：%d,服务器配置时间:%d", seconds, spaceTime));
		return seconds >= spaceTime;
	}
	
	/**
	 * Must receive the same game value as canShowIntertitial so the close lands on the clock that
	 * check reads.
	 */
	public void setIntersClose(String game) {	
		DAULogger.LogDByDebug("setIntersClose game: " + game);
		if (HomeShowIntserstitital.equals(game)&&!ContantReader.getAdsContantValueBool("isOnlyOneInterTime", false)) {
			mHomeInterCloseTime = System.currentTimeMillis();
		}else {
			mInterCloseTime = System.currentTimeMillis();
		}
	}

	/**
	 * A config spacing of 0 is treated as unset, so the InterstititalIntervalTime constant is
	 * used, defaulting to 30 seconds.
	 */
	private int getInterSpaceTime() {
		int time = (int) getInterConfigSpace(DAULocalConfig.ADS_TYPE_INTERS, 0);
		if (time != 0) {
			return time;
		}
		time = ContantReader.getAdsContantValueInt("InterstititalIntervalTime", 30);

		return time;
	}
	
	/**
	 * Home spacing falls back to the general interstitial spacing, so with no config both come to
	 * 30 s by default.
	 */
	private int getHomeInterSpaceTime() {
		int time = (int) getInterConfigSpace(DAULocalConfig.ADS_TYPE_INTERS, 1);
		if (time != 0) {
			return time;
		}
		time = getInterSpaceTime();
		

		return time;
	}

	/**
	 * Tells the listener, once and synchronously, how many seconds remain before a video may show,
	 * or 0 if it may show now. Checks run in order: total play time, saved play time, then spacing
	 * since setVideoClose; e.g. delayTime 2 with 90 s played reports 120 - 90 = 30.
	 */
	public void setVideoStatusListener(VideoStatusListener listener) {
		int delayTime = (int) getConfigDelay(DAULocalConfig.ADS_TYPE_VIDEO);
		int dayDelayTime = (int) getConfigDayDelay(DAULocalConfig.ADS_TYPE_VIDEO);
		if (delayTime > 0) {
			delayTime *= 60;
			if (delayTime > getPlayTime()) {
				listener.onStateChange(delayTime - getPlayTime());
				return;
			}
		}
		if (dayDelayTime > 0) {
			dayDelayTime *= 60;
			if (dayDelayTime > NumUtil.getInstance().getSavePlayTime()) {
				listener.onStateChange(dayDelayTime - NumUtil.getInstance().getSavePlayTime());
				return;
			}
		}
		int seconds = (int) ((System.currentTimeMillis() - mVideoCloseTime) / 1000);
		// Video spacing has no fallback constant, so a missing config gives 0 and the spacing
		// check passes.
		int videoSpaceTime = (int) getConfigSpace(DAULocalConfig.ADS_TYPE_VIDEO);
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "视频的间隔时间：%d,服务器配置时间:%d", seconds, videoSpaceTime));
		if (seconds >= videoSpaceTime) {
			listener.onStateChange(0);
		} else {
			listener.onStateChange(videoSpaceTime - seconds);
		}
	}
	
	public void setVideoClose() {
		mVideoCloseTime = System.currentTimeMillis();
	}
	
	/**
	 * context is unused; native must pass both play-time delays and then the spacing since
	 * setNativeClose.
	 */
	public boolean canShowNative(Context context) {
		if (!canShowAd(DAULocalConfig.ADS_TYPE_NATIVE)) {
			return false;
		}
		int seconds = (int) ((System.currentTimeMillis() - mNativeCloseTime) / 1000);
		int nativeSpaceTime = (int) getNativeSpaceTime();
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "信息流的间隔时间：%d,服务器配置时间:%d", seconds, nativeSpaceTime));
		return seconds >= nativeSpaceTime;
	}

	public void setNativeClose() {
		mNativeCloseTime = System.currentTimeMillis();
	}

	/**
	 * Falls back to the NativeIntervalTime constant, whose default of 0 means no gap between
	 * natives.
	 */
	private int getNativeSpaceTime() {
		int time = (int) getConfigSpace(DAULocalConfig.ADS_TYPE_NATIVE);
		if (time != 0) {
			return time;
		}
		time = ContantReader.getAdsContantValueInt("NativeIntervalTime", 0);
		return time;
	}
	
	public boolean canShowSplash() {
		return canShowAd(DAULocalConfig.ADS_TYPE_SPLASH);
	}
	
	public boolean canShowBanner() {
		return canShowAd(DAULocalConfig.ADS_TYPE_BANNER);
	}
	
	/**
	 * Only the two play-time delays apply here; splash and banner have no close clock and no
	 * spacing.
	 */
	private boolean canShowAd(int adsType) {
		int delayTime = (int) getConfigDelay(adsType);
		int dayDelayTime = (int) getConfigDayDelay(adsType);
		if (isShowDelay(delayTime)) {
			return false;
		} 
		if (isShowDayDelay(dayDelayTime)) {
			return false;
		} 
		return true;
	}

	/**
	 * leaveTime is the remaining wait in seconds, 0 meaning a video may show now.
	 */
	public interface VideoStatusListener {
		public void onStateChange(int leaveTime);
	}
}
