package com.weltaria.api.utils;

import android.content.Context;
import android.os.Environment;

import com.weltaria.common.UserApp;

import java.io.File;

public class FileUtils {

	/**
	 * 广告素材的本地缓存目录
	 */
	public static String getLocatDirPath() {
		Context ctx = UserApp.curApp();
		if (ctx == null) {
			return null;
		}
		File dir = new File(ctx.getFilesDir(), "dbtapi");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getPath();
	}

	/**
	 * 下载目录
	 */
	public static String getExternalDownload() {
		Context ctx = UserApp.curApp();
		File dir = ctx == null ? null : ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		return dir == null ? null : dir.getPath();
	}
}
