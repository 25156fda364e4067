package com.weltaria.common.managers;

/** Firebase Performance traces, implemented by the app and registered with DBTClient. */
public interface FirePerformanceManager {
    void startTrace(String name);

    void stopTrace(String name);
}
