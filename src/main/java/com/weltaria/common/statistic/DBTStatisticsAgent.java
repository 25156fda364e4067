package com.weltaria.common.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 自有事件统计: 事件入队, 第一条10秒后或exeTaskNow(进入后台)时整批POST到统计服务器 (apiVer, ENCODE_DATA, sign)
 * 设置dbt.statistics.server可替换服务器地址
 */
public class DBTStatisticsAgent {
    private static final String TAG = "DBT-StatisticsAgent";
    private static final long SEND_DELAY_MS = 10 * 1000;
    private static final DBTStatisticsAgent instance = new DBTStatisticsAgent("/DBTStatistics/event.do");

    private final String path;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JSONArray events = new JSONArray();
    private RequestQueue requestQueue;
    private ExecutorService executor;

    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            exeTaskNow();
        }
    };

    public DBTStatisticsAgent(String path) {
        this.path = path;
    }

    public static void init(Context context, RequestQueue requestQueue, ExecutorService executor) {
        instance.start(requestQueue, executor);
    }

    public static DBTStatisticsAgent instance() {
        return instance;
    }

    public synchronized void start(RequestQueue requestQueue, ExecutorService executor) {
        this.requestQueue = requestQueue;
        this.executor = executor;
        if (events.length() > 0) {
            handler.postDelayed(sendTask, SEND_DELAY_MS);
        }
    }

    public synchronized void track(JSONObject event) {
        try {
            event.put("time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        events.put(event);
        if (events.length() == 1 && requestQueue != null) {
            handler.postDelayed(sendTask, SEND_DELAY_MS);
        }
    }

    // 立即发送队列中的事件
    public void exeTaskNow() {
        handler.removeCallbacks(sendTask);
        final JSONArray batch;
        synchronized (this) {
            if (events.length() == 0 || requestQueue == null) {
                return;
            }
            batch = events;
            events = new JSONArray();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(batch);
            }
        });
    }

    private void send(final JSONArray batch) {
        final Map<String, String> form = new HashMap<>();
        form.put("apiVer", "1.0");
        form.put("ENCODE_DATA", EncryptUtil.DBT_EasyEncrypt(batch.toString()));
        try {
            form.put("sign", EncryptUtil.getMD5String(batch.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = System.getProperty("dbt.statistics.server", "http://portal.example") + path;
        requestQueue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserApp.LogD(TAG, "sent " + batch.length() + " events to " + path);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserApp.LogE(TAG, "send to " + path + " failed: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        });
    }

    private static void onEvent(String eventId, String label, Integer n, Integer duration) {
        JSONObject event = new JSONObject();
        try {
            event.put("id", eventId);
            event.putOpt("label", label);
            event.putOpt("n", n);
            event.putOpt("duration", duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance.track(event);
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null, null, null);
    }

    public static void onEvent(String eventId, String label) {
        onEvent(eventId, label, null, null);
    }

    public static void onEvent(String eventId, int n) {
        onEvent(eventId, null, n, null);
    }

    public static void onEvent(String eventId, String label, int n) {
        onEvent(eventId, label, n, null);
    }

    public static void onEventDuration(String eventId, int duration) {
        onEvent(eventId, null, null, duration);
    }

    public static void onEventDuration(String eventId, String label, int duration) {
        onEvent(eventId, label, null, duration);
    }
}
