package com.jh.config;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * 广告位配置
 */
public class DAUAdzBaseConfig {
	public int adzType;                // 0 banner, 1 插屏, 2 开屏, 3 信息流, 4 视频
	public String adzCode;             // 广告位 zkey
	public String adzId;
	public int adzUnionType;           // 0 DBT, 1 Admob, 2 GDT
	public String adzUnionIdVals;
	public String adzRefreshVer;
	public String adSize;
	public int acceptType;
	public double skipOutTime;         // 秒
	public double reqOutTime;          // 秒
	public double spaceTime;           // 秒
	public double delayTime;           // 分钟
	public double dayDelayTime;        // 分钟
	public List<VirIds> admobPlatVirIds;
	public List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
}
