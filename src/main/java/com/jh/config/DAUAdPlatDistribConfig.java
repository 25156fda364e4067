package com.jh.config;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * 广告位中一个平台的配置
 */
public class DAUAdPlatDistribConfig {
	public int platId;
	public String adIdVals;
	public int priority;
	public double percent;
	public double reqInter;
	public double banShowTime;
	public String timesLimit;          // "请求,填充,展示,点击" 每天上限
	public int clsbtnPosition;
	public String clsbtnSize;
	public int ensure;
	public int maxReqFailTimes;
	public int retryTimes;
	public List<VirIds> admobPlatVirIds;
}
