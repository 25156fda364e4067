package com.jh.config;

public class DAUNativeConfig extends DAUAdzBaseConfig {
}
