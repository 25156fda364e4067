// Stand-in for Firebase Performance (Trace): logs its start and stop with the time between.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {
    private static final String TAG = "FirePerfStub";
    private final String name;
    private long startTime;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        Log.i(TAG, "trace " + name + " start");
    }

    public void stop() {
        Log.i(TAG, "trace " + name + " stop after " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
