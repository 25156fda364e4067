package com.weltaria.third.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weltaria.common.managers.FirebaseManager;

import java.util.HashMap;
import java.util.Map;

/** 基于Firebase Analytics的FirebaseManager: label或count作为事件参数 */
public class FirebaseManagerImp implements FirebaseManager {
    private FirebaseAnalytics analytics;

    @Override
    public void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onEvent(String eventId) {
        analytics.logEvent(eventId, new Bundle());
    }

    @Override
    public void onEvent(String eventId, String label) {
        Bundle params = new Bundle();
        params.putString("label", label);
        analytics.logEvent(eventId, params);
    }

    @Override
    public void onEvent(String eventId, int n) {
        Bundle params = new Bundle();
        params.putInt("value", n);
        analytics.logEvent(eventId, params);
    }

    @Override
    public void onEvent(String eventId, String label, int n) {
        Bundle params = new Bundle();
        params.putString("label", label);
        params.putInt("value", n);
        analytics.logEvent(eventId, params);
    }

    @Override
    public void onEventMap(String eventId, HashMap<String, Object> param) {
        onEventDuration(eventId, param);
    }

    @Override
    public void onEventDuration(String eventId, Map<String, Object> param) {
        Bundle params = new Bundle();
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                params.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        analytics.logEvent(eventId, params);
    }

    @Override
    public void onEventDuration(String eventId, Bundle param) {
        analytics.logEvent(eventId, param);
    }

    @Override
    public void setUserProperty(String key, String value) {
        analytics.setUserProperty(key, value);
    }
}
