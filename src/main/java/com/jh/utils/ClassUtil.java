/*
 * URL-encodes a value as UTF-8 for query strings, returning an empty string for null, empty or
 * failed input.
 */
package com.jh.utils;

import java.net.URLEncoder;

public class ClassUtil {

	public static String toURLEncoded(String value) {
		if (value == null || value.equals("")) {
			DAULogger.LogDByDebug("toURLEncoded error:" + value);
			return "";
		}

		try {
			String str = new String(value.getBytes(), "UTF-8");
			str = URLEncoder.encode(str, "UTF-8");
			return str;
		} catch (Exception e) {
			DAULogger.LogDByDebug("toURLEncoded error:" + value
					+ e);
		}

		return "";
	}
}
