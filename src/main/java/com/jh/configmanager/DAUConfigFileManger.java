package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.DAULogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 广告配置文件: 服务器下发后保存的配置, 没有时用assets中的默认配置
 */
public class DAUConfigFileManger {
	private static DAUConfigFileManger instance;
	// 保存的配置(应用私有目录) 与 默认配置(assets)
	public static final String CONFIG_FILE = "dau_ads_config.json";

	public static DAUConfigFileManger getInstance() {
		if (instance == null) {
			synchronized (DAUConfigFileManger.class) {
				if (instance == null) {
					instance = new DAUConfigFileManger();
				}
			}
		}
		return instance;
	}

	public String getConfigContant(Context ctx) {
		try {
			File file = new File(ctx.getFilesDir(), CONFIG_FILE);
			return readAll(file.exists() ? new FileInputStream(file) : ctx.getAssets().open(CONFIG_FILE));
		} catch (Exception e) {
			DAULogger.LogDForConfig("getConfigContant e : " + e);
		}
		return null;
	}

	// 服务器返回的配置为明文json
	public String getDecryptConfig(String response) {
		return response;
	}

	/**
	 * 保存服务器下发的配置
	 * @return 配置有变化时为true
	 */
	public boolean modifyNetConfig(Context ctx, String config) {
		if (TextUtils.isEmpty(config) || config.equals(getConfigContant(ctx))) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), CONFIG_FILE))) {
			out.write(config.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			DAULogger.LogDForConfig("modifyNetConfig e : " + e);
		}
		return false;
	}

	private static String readAll(InputStream in) throws Exception {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = input.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
