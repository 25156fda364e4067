package com.weltaria.common.onlinetime;

/** Told each time play time is saved: the total seconds played and the seconds just added. */
public interface DBTOnlineTimeCallback {
    void onLiveTimeSave(Long totalSeconds, int intervalSeconds);
}
