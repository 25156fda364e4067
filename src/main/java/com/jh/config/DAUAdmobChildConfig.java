package com.jh.config;

/**
 * admob子配置缓存
 */
public class DAUAdmobChildConfig {
	public String adzId;
	public int adzType;
	public int adzUnionType;
	public int platformId;
	public int pPlatId;
}
