package com.tallara.adtalos;

/**
 * 未单独监听的自定义事件的监听器
 */
public interface DefaultCustomListener {
    void on(String name, String args);
}
