package com.tallara.adtalos;

/**
 * Listener of the custom events that have no listener of their own.
 */
public interface DefaultCustomListener {
    void on(String name, String args);
}
