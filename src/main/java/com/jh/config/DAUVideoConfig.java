package com.jh.config;

public class DAUVideoConfig extends DAUAdzBaseConfig {
	public int closeBtn;
}
