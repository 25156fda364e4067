package com.weltaria.api.utils;

import com.weltaria.common.UserApp;

public class Logger {

	public static void LogD(String tag, String msg) {
		UserApp.LogD("DBTApi-" + tag, msg);
	}
}
