package com.tallara.common.statistic;

import java.util.ArrayList;

/** assets/AppUserTimeConfig.json: 平板与手机各自在游戏时长每个分钟点上报的事件 */
public class OnLineTimeStatis {
    private ArrayList<EventItem> pad;
    private ArrayList<EventItem> phone;

    public ArrayList<EventItem> getPad() {
        return pad;
    }

    public ArrayList<EventItem> getPhone() {
        return phone;
    }

    public static class EventItem {
        private double minTime;
        private ArrayList<String> events;

        public double getMinTime() {
            return minTime;
        }

        public ArrayList<String> getEvents() {
            return events;
        }
    }
}
