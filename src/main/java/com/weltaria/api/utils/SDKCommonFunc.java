package com.weltaria.api.utils;

import android.net.Uri;

public class SDKCommonFunc {

	/**
	 * 由素材地址得到本地文件名：地址的散列值加上原有的扩展名（没有时用 defExt）
	 */
	public static String getUrlFileName(String url, String defExt) {
		String name = Uri.parse(url).getLastPathSegment();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String ext = dot < 0 ? defExt : name.substring(dot);
		return Integer.toHexString(url.hashCode()) + ext;
	}
}
