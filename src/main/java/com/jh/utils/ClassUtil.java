package com.jh.utils;

import java.net.URLEncoder;

public class ClassUtil {

	public static String toURLEncoded(String paramString) {
		if (paramString == null || paramString.equals("")) {
			DAULogger.LogDByDebug("toURLEncoded error:" + paramString);
			return "";
		}

		try {
			String str = new String(paramString.getBytes(), "UTF-8");
			str = URLEncoder.encode(str, "UTF-8");
			return str;
		} catch (Exception localException) {
			DAULogger.LogDByDebug("toURLEncoded error:" + paramString
					+ localException);
		}

		return "";
	}
}
