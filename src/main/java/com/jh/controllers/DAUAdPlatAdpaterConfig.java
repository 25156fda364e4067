package com.jh.controllers;

import com.jh.config.DAUAdPlatDistribConfig;

/**
 * 平台配置与其适配器类
 */
public class DAUAdPlatAdpaterConfig {
	public Class<?> adpaterClass;
	public DAUAdPlatDistribConfig adPlatConfig;

	public DAUAdPlatAdpaterConfig(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig) {
		this.adpaterClass = adpaterClass;
		this.adPlatConfig = adPlatConfig;
	}
}
