package com.weltaria.common.managers;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Firebase统计, 由应用实现并注册到DBTClient */
public interface FirebaseManager {
    void init(Context context);

    void onEvent(String eventId);

    void onEvent(String eventId, String label);

    void onEvent(String eventId, int n);

    void onEvent(String eventId, String label, int n);

    void onEventMap(String eventId, HashMap<String, Object> param);

    void onEventDuration(String eventId, Map<String, Object> param);

    void onEventDuration(String eventId, Bundle param);

    void setUserProperty(String key, String value);
}
