/*
 * Receives the string result that a JavaScript call hands back to the app.
 */
package com.weltaria.h5;

public interface DBTJSCallback {
    void onJsValue(String jsValue);
}
