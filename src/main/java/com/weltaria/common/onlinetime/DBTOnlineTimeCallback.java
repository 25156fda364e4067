package com.weltaria.common.onlinetime;

/** 每次保存游戏时长时回调: 总秒数与本次增加的秒数 */
public interface DBTOnlineTimeCallback {
    void onLiveTimeSave(Long totalSeconds, int intervalSeconds);
}
