package com.tallara.adtalos;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONArray;

/**
 * The kinds of sensor the device has, sent with the ad request.
 */
final class SensorInfo {
    private static final JSONArray sensors = new JSONArray();

    static void init() {
        SensorManager manager = (SensorManager) SDK.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        for (Sensor sensor : manager.getSensorList(Sensor.TYPE_ALL)) {
            sensors.put(sensor.getStringType());
        }
    }

    static JSONArray toJson() {
        return sensors;
    }
}
