package com.weltaria.common.newstatistic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.NDUtils;
import com.weltaria.common.newstatistic.utils.RemoteService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 新版事件统计: 事件加上全局属性后入队; 满bulkSize条或到发送间隔时经RemoteService发一批, 失败的留在队列
 * 设置dbt.statistics.server可替换服务器地址
 */
public class NDStatisticsAgent {
    private static final String TAG = "DBT-NDStatisticsAgent";
    private static NDStatisticsAgent instance;

    public interface SendServerIntervalInterface {
        int getInterval();
    }

    public interface CustomGlobalEventInterface {
        JSONObject getCustomGlobalEvent();
    }

    private final ExecutorService sender = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SendServerIntervalInterface intervalListener;
    private CustomGlobalEventInterface globalEvent;
    private RemoteService remoteService;
    private int sendInterval = 15;
    private int bulkSize = 20;
    private JSONArray events = new JSONArray();

    public static synchronized NDStatisticsAgent getInstance() {
        if (instance == null) {
            instance = new NDStatisticsAgent();
        }
        return instance;
    }

    public void setIntervalListener(SendServerIntervalInterface listener) {
        intervalListener = listener;
    }

    public void initContext(Context context, CustomGlobalEventInterface globalEvent, RemoteService remoteService) {
        this.globalEvent = globalEvent;
        this.remoteService = remoteService;
        scheduleSend();
    }

    public void setSendInterval(int seconds) {
        sendInterval = seconds;
    }

    public void setBulkSize(int size) {
        bulkSize = size;
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject();
            event.put("_event", eventName);
            event.put("_time", System.currentTimeMillis());
            if (globalEvent != null) {
                NDUtils.mergeJSONObject(globalEvent.getCustomGlobalEvent(), event);
            }
            NDUtils.mergeJSONObject(properties, event);
            NDLog.d(TAG, "track " + event);
            synchronized (this) {
                events.put(event);
                if (events.length() >= bulkSize) {
                    sender.execute(new Runnable() {
                        @Override
                        public void run() {
                            send();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleSend() {
        int interval = intervalListener != null ? intervalListener.getInterval() : 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sender.execute(new Runnable() {
                    @Override
                    public void run() {
                        send();
                    }
                });
                scheduleSend();
            }
        }, (interval > 0 ? interval : sendInterval) * 1000L);
    }

    private void send() {
        JSONArray batch;
        synchronized (this) {
            if (events.length() == 0 || remoteService == null) {
                return;
            }
            batch = events;
            events = new JSONArray();
        }
        String url = System.getProperty("dbt.statistics.server", "http://portal.example") + "/NDStatistics/track.do";
        try {
            remoteService.performRequest(url, batch.toString(), false, null);
            NDLog.d(TAG, "sent " + batch.length() + " events");
        } catch (Exception e) {
            NDLog.d(TAG, "send failed, kept for the next time: " + e);
            synchronized (this) {
                for (int i = 0; i < events.length(); i++) {
                    batch.put(events.opt(i));
                }
                events = batch;
            }
        }
    }
}
