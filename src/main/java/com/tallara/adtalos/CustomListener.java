package com.tallara.adtalos;

/**
 * Listener of one custom event that the ad page dispatches.
 */
public interface CustomListener {
    void on(String args);
}
