package com.weltaria.third.manager;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.weltaria.common.managers.FirePerformanceManager;

import java.util.HashMap;
import java.util.Map;

/** 基于Firebase Performance的FirePerformanceManager: 每个名字一个进行中的trace */
public class FirePerformanceManagerImp implements FirePerformanceManager {
    private final Map<String, Trace> traces = new HashMap<>();

    @Override
    public synchronized void startTrace(String name) {
        Trace trace = FirebasePerformance.getInstance().newTrace(name);
        traces.put(name, trace);
        trace.start();
    }

    @Override
    public synchronized void stopTrace(String name) {
        Trace trace = traces.remove(name);
        if (trace != null) {
            trace.stop();
        }
    }
}
