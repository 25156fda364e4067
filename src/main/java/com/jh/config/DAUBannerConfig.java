package com.jh.config;

public class DAUBannerConfig extends DAUAdzBaseConfig {
	public int closeBtn;
	public double banRefreshTime;
	public double banCloseTime;
}
