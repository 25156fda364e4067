package com.jh.config;

public class DAUSplashConfig extends DAUAdzBaseConfig {
	public int skipBtn;
	public double showMaxTime;
}
