/*
 * Generic callback that delivers a script's evaluated result without tying callers to the platform
 * type.
 */
package com.weltaria.h5;

public interface DBTValueCallback< T>{
    void onReceiveValue(T value);
}
