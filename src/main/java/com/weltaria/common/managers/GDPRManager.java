package com.weltaria.common.managers;

/** GDPR同意, 由应用实现并注册到DBTClient */
public interface GDPRManager {
    // 用户在欧洲经济区(或未知)且未同意时为true: 此时不初始化统计SDK
    boolean locationInEeaOrUnknown();
}
