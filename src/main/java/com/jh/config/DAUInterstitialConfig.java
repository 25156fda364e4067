package com.jh.config;

public class DAUInterstitialConfig extends DAUAdzBaseConfig {
	public int homeinters;             // 0 普通插屏, 1 home插屏
	public double countDown;
}
