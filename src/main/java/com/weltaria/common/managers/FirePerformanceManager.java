package com.weltaria.common.managers;

/** Firebase性能追踪, 由应用实现并注册到DBTClient */
public interface FirePerformanceManager {
    void startTrace(String name);

    void stopTrace(String name);
}
