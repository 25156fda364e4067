// Stand-in for the AppsFlyer SDK 5.x (AFLogger): the log levels.
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE}
}
