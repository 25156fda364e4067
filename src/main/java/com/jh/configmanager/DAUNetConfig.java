/*
 * Fetches the ad rotation config from a server every ten minutes and hands new versions to
 * DAUConfigFileManger. The constructor collects fixed device and app parameters; ReqRotaConfig
 * then schedules ReqRotaTask, which skips the request while getDesignMode returns 1 and otherwise
 * calls startReqCfg. Each request sends cfgVer in clear text and packs the other parameters into
 * one encrypted ENCODE_DATA value through getURL. A response is decrypted and parsed; its country
 * is stored for later requests, and a code ending in "0" with a matching app id is saved and
 * reported to the listener. onDestroy stops the queue and the scheduler.
 */
package com.jh.configmanager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.ClassUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.utils.EncryptUtil;

import gson.config.bean.local.AdzConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 轮询配置管理
 */
public class DAUNetConfig {
	/**
	 * Volley queue passed in by the caller; stopped and released in onDestroy.
	 */
	private RequestQueue requestQueue;
	private Context ctx;
	/**
	 * Sent as the apiVer parameter.
	 */
	public static String API_VER = "3.1";

	// 请求地址与参数名
	private static final String URL_ROOT = "==wLwBXYvYnclN1ZmN0ckF0LuNmL55WYtJXZoR3bn9GducmZjNHZh9yL6MHc0RHa";
	private static final String URL_CFG = "getAdzCfg.do";  // 获取配置

	/**
	 * Parameter names; all but cfgVer travel inside the encrypted ENCODE_DATA value.
	 */
	public static final String key_pkg = "pkg";  // 包名
	public static final String key_appVer = "appVer";  // 应用版本号
	public static final String key_appId = "appId";  // APPid
	public static final String key_cfgVer = "cfgVer";  // 配置版本号
	public static final String key_chnl = "chnl";  // 渠道号
	public static final String key_devType = "devType";  // 设备类型
	public static final String key_osVer = "osVer";  // 系统版本
	public static final String key_sdkVer = "sdkVer";  // sdk版本
	public static final String key_deviceModel = "deviceModel";  // 设备机型
	public static final String key_adzId = "adzId";  // 广告位
	public static final String key_constantVer = "constantVer";  // 配置版本
	public static final String key_apiVer = "apiVer";  // 接口版本
	public static final String key_country = "country";  // 国家

	public static final String key_ENCODE_DATA = "ENCODE_DATA";  // 传递的数据

	private static final String KEY_FIRST_LOAD = "key_first_load"; //首次加载配置的key

	/**
	 * Shared-preference key for the last country the server returned; putCountryParam reads it.
	 */
	private static final String KEY_COUNTRY = "key_country";//轮询配置使用国家

	// 请求次数、时间间隔以及最大请求最长时间
	private static final int ReqRetryMax = 20;
	private static final int ReqRetryIntercalTime = 10 * 1000;
	/**
	 * ReqRetryMax and ReqTimeOut feed the Volley retry policy in startReqCfg.
	 */
	private static final int ReqTimeOut = 2 * 1000;

	/**
	 * Sent as cfgVer; stays "0" until the manager holds a non-empty version.
	 */
	private String CFGVER = "0";  // 配置当前版本号
	private Gson gson = null;
	/**
	 * Single thread that runs every scheduled ReqRotaTask.
	 */
	ScheduledExecutorService service = Executors.newScheduledThreadPool(1);

	/**
	 * Filled once in the constructor; later only the country entry is refreshed.
	 */
	HashMap<String, Object> mParamsHashMap = new HashMap<>();

	public interface ConfigChangeListener {
		void onConfigChange();
	}

	/**
	 * Called only when a code-"0" response is saved and modifyNetConfig returns true.
	 */
	private ConfigChangeListener mConfigChangeListener;

	public DAUNetConfig(Context ctx, RequestQueue requestQueue) {
		gson = new Gson();
		this.ctx = ctx;
		this.requestQueue = requestQueue;
		getBaseParams(ctx);
	}

	/**
	 * The first run starts at once and repeats every 600 seconds; each call adds another repeating
	 * task. The launcher task is registered first and marked complete in the response listener.
	 */
	public void ReqRotaConfig() {
		ReqRotaTask task = new ReqRotaTask();
		DAULogger.LogDForConfig("请求开始");
		// 请求前注册启动任务
		UserApp.curApp().registerLauncherTask(DAUNetConfig.class.getSimpleName(), false);
		service.scheduleAtFixedRate(task, 0, 10 * 60, TimeUnit.SECONDS);
	}

	/**
	 * shutdownNow cancels pending scheduled runs as well as stopping the queue.
	 */
	public void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		if (service != null) {
			service.shutdownNow();
			service = null;
		}
		ctx = null;
	}

	class ReqRotaTask implements Runnable {

		@Override
		public void run() {
			boolean shenhe = isShenhe();
			// This run sends nothing; the next scheduled run checks again.
			if (shenhe) {
				return;
			}
			startReqCfg();
		}
	}

	public void startReqCfg() {
		// 请求回调
		Response.Listener<String> reponseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				// 请求成功
				DBTClient.getManager(FirePerformanceManager.class).stopTrace("dbt_ad_config");
				// Called only on a response; the error listener does not report completion.
				UserApp.curApp().notifyComplateLauncherTask(DAUNetConfig.class.getSimpleName(), false);

				AdzConfig jsonBean = null;
				// The body is decrypted before parsing, since the server sends it encrypted.
				String datas = DAUConfigFileManger.getInstance().getDecryptConfig(response);
				// 解析成功
				try {
					jsonBean = gson.fromJson(datas, AdzConfig.class);
				} catch (Exception e) {
					DAULogger.LogDForConfig("Exception e : " + datas);
				}

				// Code, app id and version must all be non-empty, or the response is ignored.
				if (jsonBean == null || TextUtils.isEmpty(jsonBean.getCode()) || TextUtils.isEmpty(jsonBean.getAppId()) || TextUtils.isEmpty(jsonBean.getCfgVer())) {
					return;
				}
				// 0成功  1无需更新 轮询判断
				if (jsonBean.getCode().endsWith("0") || jsonBean.getCode().endsWith("1")) {
					// Saving the country and refreshing the parameter makes the next request carry
					// it.
					if (!TextUtils.isEmpty(jsonBean.getCountry())) {  // 国家信息
						DAULogger.LogDForConfig("配置请求成功 jsonBean.getCountry() : " + jsonBean.getCountry());
						UserApp.curApp().setSharePrefParamValue(KEY_COUNTRY, jsonBean.getCountry());
						putCountryParam();
					}
				}

				// 0:成功返回轮询配置   需满足：appId检测， 数据解析异常，配置文件处理
				if (jsonBean.getCode().endsWith("0")) {
					// On an app id mismatch the server's id is adopted, a new request goes out at
					// once and this payload is dropped.
					if (needFixAppId(jsonBean.getAppId())) {
						return;
					}
					if (DAUConfigFileManger.getInstance().modifyNetConfig(ctx, datas) && mConfigChangeListener != null) {
						mConfigChangeListener.onConfigChange();
					}
				}
			}
		};
		// 请求失败
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DAULogger.LogDForConfig("配置请求网络失败：" + error);
			}
		};

		// Started before each request and stopped in the response listener.
		DBTClient.getManager(FirePerformanceManager.class).startTrace("dbt_ad_config");

		// 网络请求
		HashMap<String, Object> paramsHashMap = new HashMap<String, Object>();
		// Read on every request, so an id changed by needFixAppId is used by the retry it
		// triggers.
		paramsHashMap.put(key_appId, DAUAdzManager.getInstance().appId);
		paramsHashMap.putAll(mParamsHashMap);

		String rootUrl = getRootUrl();

		String cfgUrl = rootUrl + URL_CFG;

		String getUrl = getURL(cfgUrl, paramsHashMap);

		DAULogger.LogDByDebug("startReqRotaConfig url : " + getUrl);
		DAULogger.LogDByDebug("startReqRotaConfig mParamsHashMap.get(key_country) : " + mParamsHashMap.get(key_country));

		StringRequest sq = new StringRequest(getUrl, reponseListener, errorListener);

		// 2-second initial timeout, up to 20 retries, with Volley's default backoff multiplier.
		sq.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(sq);
	}

	private boolean needFixAppId(String netAppId) {

		DAULogger.LogDForConfig("needFixAppId appId : " + DAUAdzManager.getInstance().appId);

		DAULogger.LogDForConfig("needFixAppId netAppId : " + netAppId);

		if (!TextUtils.equals(DAUAdzManager.getInstance().appId, netAppId)) {
			DAUAdzManager.getInstance().appId = netAppId;
			startReqCfg();
			return true;
		}
		return false;

	}

	private String getRootUrl() {
		// The system property dau.config.url, when set, replaces the decoded default root.
		String url = System.getProperty("dau.config.url", EncodeUtil.getBase64Decode(URL_ROOT));
		return url;
	}

	/**
	 * @param baseUrl 请求地址
	 * @param params  参数
	 */
	public String getURL(String baseUrl, HashMap<String, Object> params) {

		// 版本判断
		if (!TextUtils.isEmpty(DAUAdzManager.getInstance().cfgVer)) {
			// Takes the manager's version when set, otherwise keeps the previous CFGVER.
			CFGVER = DAUAdzManager.getInstance().cfgVer;
		}

		StringBuilder url = new StringBuilder();
		url.append(baseUrl);
		StringBuilder param = new StringBuilder();
		String finalurl = null;

		// Null or empty params leave finalurl null, so the method returns null.
		if (params != null && !params.isEmpty()) {

			url.append("?");
			url.append(key_cfgVer);
			url.append("=");
			url.append(CFGVER);
			url.append("&");
			url.append(key_ENCODE_DATA);
			url.append("=");
			// 遍历拼接数据参数
			Iterator<Map.Entry<String, Object>> ite = params.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry<String, Object> next = ite.next();
				// Strings are URL-encoded as UTF-8; other values use toString, e.g. sdkVer gives
				// "sdkVer=1.1".
				if (next.getValue() instanceof String) {
					param.append(next.getKey());
					param.append('=');
					param.append(urlEncode((String) next.getValue()));
				} else {
					param.append(next.getKey());
					param.append('=');
					param.append(next.getValue());
				}

				if (ite.hasNext()) {
					param.append('&');
				} else {
					// After the last entry, the whole joined string is encrypted once and appended
					// after "ENCODE_DATA=", giving root + "getAdzCfg.do?cfgVer=0&ENCODE_DATA=" +
					// encrypted text.
					finalurl = url.toString() + EncryptUtil.DBT_EasyEncrypt(param.toString());
				}
			}
		}

		return finalurl;
	}

	/**
	 * Null gives "", and an encoding failure returns the input unchanged.
	 */
	private String urlEncode(String str) {
		if (str == null) {
			return "";
		}

		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			;
		}
		return str;
	}

	/**
	 * devType 1, sdkVer 1.1 and constantVer 5.39 are stored as numbers and so are not URL-encoded.
	 */
	private void getBaseParams(Context ctx) {

		mParamsHashMap.put(key_pkg, UserApp.getAppPkgName(ctx));
		mParamsHashMap.put(key_appVer, UserApp.getVersionName(ctx));
		mParamsHashMap.put(key_chnl, UserApp.getAppChannelStatic());
		mParamsHashMap.put(key_devType, 1);
		mParamsHashMap.put(key_osVer, android.os.Build.VERSION.RELEASE + "");
		mParamsHashMap.put(key_sdkVer, 1.1);
		String phoneModel = UserApp.getMode();
		mParamsHashMap.put(key_deviceModel, phoneModel);
		mParamsHashMap.put(key_constantVer, 5.39);
		mParamsHashMap.put(key_apiVer, API_VER);

		putCountryParam();
	}

	private void putCountryParam () {
		// An empty string is stored when no country is saved, so the key is always present.
		String country = UserApp.curApp().getSharePrefParamValue(KEY_COUNTRY, null);
		DAULogger.LogDForConfig("putCountryParam country : " + country);
		if (TextUtils.isEmpty(country)) {
			mParamsHashMap.put(key_country, "");
		} else {
			mParamsHashMap.put(key_country, country);
		}
	}

	public void setConfigChangeListener(ConfigChangeListener configChangeListener) {
		mConfigChangeListener = configChangeListener;
	}

	/**
	 * 是否送审
	 *
	 * @return true 送审，false 非送审
	 */
	private boolean isShenhe() {
		// With no context, as after onDestroy, the check reports false.
		if (ctx != null) {
			int mode = UserApp.getDesignMode(ctx);
			// 送审
			if (mode == 1) {
				DAULogger.LogDForConfig("shenhe 1 ");
				return true;
			}
		}
		DAULogger.LogDForConfig("shenhe 0 ");
		return false;

	}
}
