package com.weltaria.common.statistic2;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.weltaria.common.statistic.DBTStatisticsAgent;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/** 有序事件统计: 与DBTStatisticsAgent相同的队列与上传, 发往自己的地址 */
public class DBTStatistics2 {
    private static final DBTStatisticsAgent agent = new DBTStatisticsAgent("/DBTStatistics2/event.do");

    public static void init(Context context, RequestQueue requestQueue, ExecutorService executor) {
        agent.start(requestQueue, executor);
    }

    public static DBTStatisticsAgent instance() {
        return agent;
    }

    public static void onEvent(String eventId, String actionMap) {
        JSONObject event = new JSONObject();
        try {
            event.put("id", eventId);
            event.put("actionMap", actionMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        agent.track(event);
    }
}
