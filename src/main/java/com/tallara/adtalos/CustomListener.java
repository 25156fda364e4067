package com.tallara.adtalos;

/**
 * 广告页面自定义事件监听器
 */
public interface CustomListener {
    void on(String args);
}
