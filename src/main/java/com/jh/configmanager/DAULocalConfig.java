/*
 * Builds one typed ad config per zone key from the rotation config JSON, and fills the shared
 * DAUAdzManager with the app id, the config version, the extra-detail value and a table of child
 * placements keyed by location id. loadConfig reads the stored text through DAUConfigFileManger
 * and passes it to jsonBeanToConfig. That method parses the text with Gson and sorts each zone's
 * platform list by priority. It also sends child placements into an A bucket, a Z bucket or the
 * default table. checkConfigAB then picks the zone set for the app's ad channel, letting
 * channel-tagged zones and placements replace the default ones. Every successful parse clears and
 * refills the child tables, so only the latest config's placements remain.
 */
package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;

import gson.config.bean.local.AdzConfig;
import gson.config.bean.local.Adzs;
import gson.config.bean.local.IdsInfo;
import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮询配置本地化
 */
public class DAULocalConfig {

	/**
	 * Created lazily by getInstance.
	 */
	private static DAULocalConfig instance = null;
	/**
	 * Zone type codes compared with zoneType in jsonBeanToConfig to choose the config subclass;
	 * any other code gets a plain DAUAdzBaseConfig.
	 */
	public static int ADS_TYPE_INTERS = 1;// 插屏
	public static int ADS_TYPE_SPLASH = 2;// 开屏
	public static int ADS_TYPE_BANNER = 0;// Banner
	public static int ADS_TYPE_NATIVE = 3;// Native
	public static int ADS_TYPE_VIDEO  = 4;// Video
	/**
	 * A zone key containing one of these suffixes belongs to channel A or Z, and a key with
	 * neither is a default zone; the CHANL_ aliases are what chanl_TestAB receives when that
	 * channel's zones are applied.
	 */
	private static final String TEST_A         = "_A";  // A渠道广告配置代码
	private static final String TEST_Z         = "_Z";  // B渠道广告配置代码
	private static final String CHANL_TESTA    = "_testa";  // A渠道别名
	private static final String CHANL_TESTB    = "_testb";  // B渠道别名
	private DAULocalConfig() {
	}

	/**
	 * The lock is taken only while the instance is still null; later calls return the existing
	 * object directly.
	 */
	public static DAULocalConfig getInstance() {
		if (instance == null) {
			synchronized (DAULocalConfig.class) {
				if (instance == null) {
					instance = new DAULocalConfig();
				}
			}
		}
		return instance;
	}


	/**
	 * Child placements from zones tagged "_A" or "_Z"; they reach the manager's table only if
	 * checkConfigAB selects that channel.
	 */
	Map<String, DAUAdmobChildConfig> admobChildConfigs_A = new HashMap<>();
	Map<String, DAUAdmobChildConfig> admobChildConfigs_B = new HashMap<>();

	/**
	 * Gives null when the stored text is empty or unparseable, or its app id is empty, exactly as
	 * jsonBeanToConfig does.
	 */
	public Map<String, DAUAdzBaseConfig> loadConfig(Context ctx) {
		String config = DAUConfigFileManger.getInstance().getConfigContant(ctx);
		Map<String, DAUAdzBaseConfig> adzConfigs = jsonBeanToConfig(config);
		return adzConfigs;
	}

	public Map<String, DAUAdzBaseConfig> jsonBeanToConfig(String data) {
		// Empty input returns before any manager field or child table is touched.
		if (data == null || data.length() == 0) {
			return null;
		}
		Map<String, DAUAdzBaseConfig> adzConfigAs = new HashMap<>(); //AB渠道配置
		Map<String, DAUAdzBaseConfig> adzConfigs  = new HashMap<>(); //普通渠道
		AdzConfig adzConfig = null;

		Gson gson           = new Gson();
		try {
			adzConfig = gson.fromJson(data, AdzConfig.class);
		} catch (Exception e) {
			// A parse failure only logs the text and leaves adzConfig null, which the check below
			// turns into a null result.
			DAULogger.LogDForConfig("Exception e : " + data);
		}
		// The manager fields below are overwritten only once a config with a non-empty app id
		// exists, so a bad payload keeps the previous app id and version.
		if (adzConfig == null || TextUtils.isEmpty(adzConfig.getAppId())) {
			return null;
		}

		DAUAdzManager.getInstance().appId = adzConfig.getAppId();

		DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getAppId() : " + adzConfig.getAppId());

		DAUAdzManager.getInstance().adsUpMoreDtl = adzConfig.getAdsUpMoreDtl();

		DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getCfgVer() : " + adzConfig.getCfgVer());

		DAUAdzManager.getInstance().cfgVer = adzConfig.getCfgVer();

		DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getCountry() : " + adzConfig.getCountry());
		// All three child tables are emptied here and refilled from this config, so placements
		// from an earlier config do not survive.
		DAUAdzManager.getInstance().admobChildConfigs.clear();
		admobChildConfigs_A.clear();
		admobChildConfigs_B.clear();

		List<Adzs> adzs = adzConfig.getAdzs();
		if (adzs != null) {
			for (Adzs itemAdzs : adzs) {
				DAUAdzBaseConfig baseConfig = null;
				if (ADS_TYPE_BANNER == itemAdzs.getZoneType()) {
					baseConfig = new DAUBannerConfig();
					DAUBannerConfig channelConfig = (DAUBannerConfig) baseConfig;

					channelConfig.closeBtn = itemAdzs.getCloseBtn();
					channelConfig.banRefreshTime = itemAdzs.getBanRefreshTime();
					channelConfig.banCloseTime = itemAdzs.getBanCloseTime();

				} else if (ADS_TYPE_INTERS == itemAdzs.getZoneType()) {
					baseConfig = new DAUInterstitialConfig();

					// Any zone key containing the digit 2 or 3 anywhere sets homeinters to 1, e.g.
					// "inters2" or "home3_A"; other keys leave it at its default.
					if (itemAdzs.getZkey().contains("2") || itemAdzs.getZkey().contains("3")) {
						((DAUInterstitialConfig) baseConfig).homeinters = 1;
					}
					((DAUInterstitialConfig) baseConfig).countDown = itemAdzs.getCountDown();

				} else if (ADS_TYPE_SPLASH == itemAdzs.getZoneType()) {
					baseConfig = new DAUSplashConfig();
					DAUSplashConfig channelConfig = (DAUSplashConfig) baseConfig;
					channelConfig.skipBtn = itemAdzs.getSplaClickSkip();
					channelConfig.showMaxTime = itemAdzs.getSplaMaxShowTm();
				} else if (ADS_TYPE_NATIVE == itemAdzs.getZoneType()) {
					baseConfig = new DAUNativeConfig();
				} else if (ADS_TYPE_VIDEO == itemAdzs.getZoneType()) {
					baseConfig = new DAUVideoConfig();
					((DAUVideoConfig) baseConfig).closeBtn = (itemAdzs.getCloseBtn());
				}else {
					baseConfig = new DAUAdzBaseConfig();
				}
				// These shared fields are copied for every zone type, including the fallback base
				// config.
				baseConfig.adzType = itemAdzs.getZoneType();
				baseConfig.adzCode = itemAdzs.getZkey();
				baseConfig.adzId = itemAdzs.getAdzId();
				baseConfig.adzUnionType = itemAdzs.getJhType();
				baseConfig.adzUnionIdVals = itemAdzs.getJhId();
				baseConfig.adzRefreshVer = itemAdzs.getAdzVer();
				baseConfig.adSize       = itemAdzs.getZoneSize();
				baseConfig.acceptType   = itemAdzs.getAcceptType();
				baseConfig.skipOutTime = itemAdzs.getRotaTimeout();
				baseConfig.reqOutTime = itemAdzs.getReqTimeout();
				baseConfig.spaceTime = itemAdzs.getSpaceTime();
				baseConfig.delayTime = itemAdzs.getDelayTime();
				baseConfig.dayDelayTime = itemAdzs.getDayDelayTime();

				// Each zone-level virtual id becomes a child placement unless its normalized
				// location id is empty.
				baseConfig.admobPlatVirIds = itemAdzs.getVirIds();

				if (baseConfig.admobPlatVirIds != null) {
					for (VirIds itemVirIds : baseConfig.admobPlatVirIds) {
						String locationId = itemVirIds.getVirId();
						locationId = getLocationId(locationId);
						// Spaces are stripped after getLocationId picks the comma part, so "ab c"
						// and "abc" map to the same key.
						locationId = locationId.replaceAll(" ", "");
						if (!TextUtils.isEmpty(locationId)) {
							DAUAdmobChildConfig admobChildConfig = new DAUAdmobChildConfig();
							admobChildConfig.adzId = baseConfig.adzId;
							admobChildConfig.adzType = baseConfig.adzType;
							admobChildConfig.adzUnionType = baseConfig.adzUnionType;
							admobChildConfig.platformId = itemVirIds.getPlatformId();
							// Zone-level children get parent platform id 108, while the
							// platform-level ones below take that platform's own platId.
							admobChildConfig.pPlatId = 108;
							// Ids 647 and 709, or any id whose integer division by 100 gives them
							// (64700 to 64799, 70900 to 70999), get the zone type appended to the
							// key; e.g. "abc" on an interstitial zone (type 1) becomes "abc1", so
							// one location id can hold separate children per zone type.
							if (itemVirIds.getPlatformId() == 647 || itemVirIds.getPlatformId() / 100 == 647
									|| itemVirIds.getPlatformId() == 709 || itemVirIds.getPlatformId() / 100 == 709) {
								locationId = locationId + baseConfig.adzType; //platformId区分插屏和banner广告位
							}
							// 归属 A渠道
							if (itemAdzs.getZkey().contains(TEST_A)) {
								admobChildConfigs_A.put(locationId, admobChildConfig);
								continue;
							}

							// 归属 Z渠道
							if (itemAdzs.getZkey().contains(TEST_Z)) {
								admobChildConfigs_B.put(locationId, admobChildConfig);
								continue;
							}

							// 归属 默认渠道
							DAUAdzManager.getInstance().admobChildConfigs.put(locationId, admobChildConfig);
						}
					}
				}


				List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<>();
				if (itemAdzs.getIdsInfo() != null) {

					// For each priority from 1 to 29 every ids entry is scanned, so the list comes
					// out sorted by priority, with ties in input order; priorities [3,1,3] give
					// 1,3,3, and an entry with priority 0, a negative value or 30 and above is
					// never added.
					for (int i = 1; i < 30; i++) {
						for (IdsInfo itemIdsInfo : itemAdzs.getIdsInfo()) {
							if (itemIdsInfo.getPriority() == i) {
								DAUAdPlatDistribConfig adPlatDistribConfig = new DAUAdPlatDistribConfig();
								adPlatDistribConfig.platId = itemIdsInfo.getPlatformId();
								adPlatDistribConfig.adIdVals = itemIdsInfo.getIdVals();
								adPlatDistribConfig.priority = itemIdsInfo.getPriority();
								adPlatDistribConfig.percent = itemIdsInfo.getPercent();
								adPlatDistribConfig.reqInter = itemIdsInfo.getReqInter();
								adPlatDistribConfig.banShowTime = itemIdsInfo.getBanShowTime();
								adPlatDistribConfig.timesLimit = itemIdsInfo.getTimesLimit();
								adPlatDistribConfig.clsbtnPosition = itemIdsInfo.getClsBtnPosition();
								adPlatDistribConfig.clsbtnSize = itemIdsInfo.getClsBtnSize();
								adPlatDistribConfig.ensure = itemIdsInfo.getEnsure();
								adPlatDistribConfig.maxReqFailTimes = itemIdsInfo.getMaxReqFailTimes();
								adPlatDistribConfig.retryTimes = itemIdsInfo.getRetryTimes();
								adPlatDistribConfig.admobPlatVirIds = itemIdsInfo.getVirIds();


								adPlatDistribConfigs.add(adPlatDistribConfig);

								// Same placement routing as at zone level, except pPlatId is this
								// platform's id.
								if (adPlatDistribConfig.admobPlatVirIds != null) {
									for (VirIds itemVirIds : adPlatDistribConfig.admobPlatVirIds) {
										String locationId = itemVirIds.getVirId();
										locationId = getLocationId(locationId);

										locationId = locationId.replaceAll(" ", "");
										if (!TextUtils.isEmpty(locationId)) {
											DAUAdmobChildConfig admobChildConfig = new DAUAdmobChildConfig();
											admobChildConfig.adzId = baseConfig.adzId;
											admobChildConfig.adzType = baseConfig.adzType;
											admobChildConfig.adzUnionType = baseConfig.adzUnionType;
											admobChildConfig.platformId = itemVirIds.getPlatformId();
											admobChildConfig.pPlatId = adPlatDistribConfig.platId;
											if (itemVirIds.getPlatformId() == 647 || itemVirIds.getPlatformId() / 100 == 647
													|| itemVirIds.getPlatformId() == 709 || itemVirIds.getPlatformId() / 100 == 709) {
												locationId = locationId + baseConfig.adzType; //platformId区分插屏和banner广告位
											}
											// 归属 A渠道
											if (itemAdzs.getZkey().contains(TEST_A)) {
												admobChildConfigs_A.put(locationId, admobChildConfig);
												continue;
											}

											// 归属 Z渠道
											if (itemAdzs.getZkey().contains(TEST_Z)) {
												admobChildConfigs_B.put(locationId, admobChildConfig);
												continue;
											}

											// 归属 默认渠道
											DAUAdzManager.getInstance().admobChildConfigs.put(locationId, admobChildConfig);
										}
									}
								}

							}
						}
					}
				}
				// Stays an empty list when the zone has no ids info.
				baseConfig.adPlatDistribConfigs = adPlatDistribConfigs;

				// Tagged zones go only to the AB map, so they are not defaults unless
				// checkConfigAB moves them across.
				if (itemAdzs.getZkey().contains(TEST_A) || itemAdzs.getZkey().contains(TEST_Z)) {
					adzConfigAs.put(itemAdzs.getZkey(), baseConfig);
					continue;
				}
				adzConfigs.put(itemAdzs.getZkey(), baseConfig);
			}
		}
		// The channel choice decides whether tagged zones and their placements replace the
		// defaults.
		return checkConfigAB(adzConfigs, adzConfigAs);
	}


	/**
	 * 渠道配置分离
	 */
	private Map<String, DAUAdzBaseConfig> checkConfigAB(Map<String, DAUAdzBaseConfig> adzConfigs, Map<String, DAUAdzBaseConfig> adzConfigAs) {
		// Both stay empty unless the app's ad channel id is 0 (channel A) or 1 (channel Z).
		String abChannel = "", chanl_Test = "";
		int channelIndex = UserApp.curApp().getAdChannelId();
		DAULogger.LogDForConfig("checkConfigAB abChannel :" + channelIndex);
		switch (channelIndex) {
			case 0:
				abChannel = TEST_A;
				chanl_Test = CHANL_TESTA;
				break;
			case 1:
				abChannel = TEST_Z;
				chanl_Test = CHANL_TESTB;
				break;
			default:
				break;
		}
		// 获取默认渠道配置
		if (TextUtils.isEmpty(abChannel)) {
			// Default path: all tagged zones and both child buckets are left unused and the
			// channel alias is cleared.
			DAULogger.LogDForConfig("获取默认渠道配置 adzConfigs :" + adzConfigs);
			DAUAdzManager.getInstance().chanl_TestAB = "";
			return adzConfigs;
		}
		// 获取AB渠道配置
		boolean containsAB = false;

		// Only tagged zones with the selected suffix are applied; zones carrying the other suffix
		// are dropped from the result.
		for (Map.Entry<String, DAUAdzBaseConfig> entry : adzConfigAs.entrySet()) {
			String zKey = entry.getKey();
			DAUAdzBaseConfig baseConfig = entry.getValue();
			if (zKey.contains(abChannel)) {
				DAULogger.LogDForConfig("checkConfigAB key :" + zKey);
				// split treats the suffix as a regex, and neither suffix has special characters;
				// zCode[0] is the text before it, so "banner_A" removes the default "banner" and
				// adds itself under "banner_A".
				String[] zCode = zKey.split(abChannel);
				DAULogger.LogDForConfig("checkConfigAB zCode :" + zCode);
				// 替换
				adzConfigs.remove(zCode[0]);
				adzConfigs.put(zKey, baseConfig);
				containsAB = true;
			}
		}

		DAULogger.LogDForConfig("checkConfigAB containsAB :" + containsAB);
		// The alias is set and the child placements swapped only when at least one zone matched;
		// otherwise the default table stays as built.
		if (containsAB) {
			DAUAdzManager.getInstance().chanl_TestAB = chanl_Test;
			replaceAdmobChildConfigs(abChannel);
		} else {
			DAUAdzManager.getInstance().chanl_TestAB = "";
		}

		DAULogger.LogDForConfig("获取AZ渠道配置 adzConfigs :" + adzConfigs);
		return adzConfigs;
	}

	/**
	 * Picks the id part of a virtual id: "abc" gives "abc", "abc,1" or "abc," gives "abc", and
	 * "abc,def/ghi" gives "def"; empty input gives "".
	 */
	private String getLocationId (String locationId) {
		if (TextUtils.isEmpty(locationId)) {
			return "";
		}
		if (locationId.contains(",")) {
			String[] str = locationId.split(",");
			if (str != null && str.length != 0) {
				String unitId = str[0];
				if (str.length < 2) {
					return unitId;
				}
				String applovinId = str[1];
				if (TextUtils.isEmpty(applovinId) || TextUtils.equals(applovinId, "1")) {
					return unitId;
				}
				return applovinId.split("/")[0];
			}
			return "";
		}
		return locationId;
	}


	/**
	 * Copies the chosen bucket over the manager's table, so same-key default entries are replaced
	 * and the others stay; an unrecognized suffix leaves the empty map, and nothing changes.
	 */
	private void replaceAdmobChildConfigs (String abChannel) {
		Map<String, DAUAdmobChildConfig> replaceAdmobChildConfig = new HashMap<>();
		if (TextUtils.equals(abChannel, TEST_A)) {
			replaceAdmobChildConfig = admobChildConfigs_A;
		} else if (TextUtils.equals(abChannel, TEST_Z)) {
			replaceAdmobChildConfig = admobChildConfigs_B;
		}

		for (Map.Entry<String, DAUAdmobChildConfig> entry : replaceAdmobChildConfig.entrySet()) {
			String key = entry.getKey();
			DAUAdmobChildConfig value = entry.getValue();
			//替换新值
			DAUAdzManager.getInstance().admobChildConfigs.put(key, value);
		}
		DAULogger.LogDForConfig("replaceAdmobChildConfigs admobChildConfigs :" + DAUAdzManager.getInstance().admobChildConfigs);
	}

}
