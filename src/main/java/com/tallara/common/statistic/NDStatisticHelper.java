/*
 * Sets up NDStatisticsAgent and tracks events through it, adding the launch-day count to each one.
 * initSDK registers three callbacks: a send interval read from online config, a global-properties
 * object stamped with the current Shanghai date, and a RemoteService. The RemoteService posts each
 * payload synchronously through Volley and maps the server's reply code to success or
 * ServiceUnavailableException. getEncryptData encrypts and signs each payload before it is posted.
 */
package com.tallara.common.statistic;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.newstatistic.NDStatisticsAgent;
import com.weltaria.common.newstatistic.SystemInformation;
import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.NDUtils;
import com.weltaria.common.newstatistic.utils.RemoteService;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NDStatisticHelper {
	private static final String TAG = "DBT-NDStatisticHelper";

	/**
	 * Sent as apiVer with every request built by getEncryptData.
	 */
	private static final String REQUEST_API_VERSION = "2.1";

	public static void initSDK(final Context ctx) {
		// init sdk
		log("初始化SDK");
		NDLog.setEnableLog(UserApp.isShowLog());
		NDStatisticsAgent.getInstance().setIntervalListener(new NDStatisticsAgent.SendServerIntervalInterface() {
			@Override
			public int getInterval() {
				String interval = BaseActivityHelper.getOnlineConfigParams("ndstatistics_send_interval");
				// A missing or non-numeric config value gives 0 through ObjectToIntDef.
				return TypeUtil.ObjectToIntDef(interval,0);
			}
		});
		// The properties are built once here and captured by the callback, so device and channel
		// values are not read again for later events.
		final JSONObject globalProperties = getGlobalProperties(ctx);
		NDStatisticsAgent.getInstance().initContext(ctx, new NDStatisticsAgent.CustomGlobalEventInterface() {
					@Override
					public JSONObject getCustomGlobalEvent() {
						// A new formatter is created on every call, so no SimpleDateFormat
						// instance is shared between calls. _date is the Shanghai-zone date as
						// eight digits, year then month then day.
						final SimpleDateFormat nginxTimeFormatMS = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
						nginxTimeFormatMS.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

						long currentTime = System.currentTimeMillis();
						String dateTime = nginxTimeFormatMS.format(new Date(currentTime));
						JSONObject date = new JSONObject();
						try {
							NDUtils.mergeJSONObject(globalProperties, date);
							date.put("_date", dateTime);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return date;
					}
				},
				new RemoteService() {
					@Override
					public String performRequest(String serverUrl, String rawMessage, boolean toggleEnableGzipCompression, SSLSocketFactory socketFactory)
							throws IOException, JSONException, ServiceUnavailableException {
						log("Current request url is =="+serverUrl+",param is =="+rawMessage);
						// RequestFuture.get blocks the calling thread until the reply or error
						// arrives. performRequest therefore has to run off the main thread, where
						// Volley delivers its results.
						Object response = sendRequestSync(ctx,serverUrl,rawMessage);
						if(response == null){
							log("Bad Request");
							throw new ServiceUnavailableException("Service unavailable");
						}else if (response instanceof String) {
							// A reply that is not a number maps to 10 and falls into the default
							// branch. Codes 0, -1, -2 and -3 all count as accepted and are
							// reported to the agent as "{code:0}"; a reply such as "5" or "ok"
							// raises ServiceUnavailableException.
							int code = TypeUtil.ObjectToIntDef(response, 10);
							switch (code) {
								case 0:
								case -1:
								case -2:
								case -3:
									log("Request successful res code is=="+code);
									return "{code:0}";
								default:
									log("request successful， but code is not valid");
									throw new ServiceUnavailableException("Service unavailable");
							}
						} else {
							log("Request successful but res fail");
							throw new ServiceUnavailableException("Service unavailable");
						}
					}
				});
	}

	private static JSONObject getGlobalProperties(Context context) {
		final SystemInformation system = SystemInformation.getInstance(context);
		Map<String, Object> deviceInfo = system.getDeviceInfo();
		final SimpleDateFormat nginxTimeFormatMS = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
		// The first install time is formatted in Shanghai time as yyyyMMdd HH:mm:ss.
		long firstInstallTime = UserApp.getFirstInstallTime();
		nginxTimeFormatMS.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		String fstInstallTime =   nginxTimeFormatMS.format(new Date(firstInstallTime));

		String mac = UserApp.getLocalMacAddress(context);
		String androidId = UserApp.getAndroidId();
		String imei = UserApp.getIMEI();
		String imsi = UserApp.getIMSI();
		String devsn = UserApp.getCpuId();
		JSONObject properties = new JSONObject();
		try {
			properties.put("_dbt_id", UserApp.curApp().getUmengAppKey());
			properties.put("_dev_id",UserApp.getDeviceId(false));
			// _user_id is always sent as an empty string.
			properties.put("_user_id", "");
			properties.put("_mfr", deviceInfo.get("_mfr"));
			properties.put("_brand", deviceInfo.get("_brand"));
			properties.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
			properties.put("_ori_chnl", UserApp.curApp().getUmengChannel());
			properties.put("_chnl", UserApp.getAppChannelStatic());
			properties.put("_pkg", UserApp.getAppPkgName(context));
			properties.put("_mac",mac);
			properties.put("_ad_id", UserApp.curApp().getAdChannelId());
			properties.put("_fst_time",fstInstallTime);
			properties.put("_imei",imei);
			properties.put("_imsi",imsi);
			properties.put("_devsn",devsn);
			properties.put("_andr_id",androidId);
			// Putting a null value removes the key in org.json, so _idfa and _idfv do not appear
			// in the output.
			properties.put("_idfa", null);
			properties.put("_idfv", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return properties;
	}

	private static JSONObject getMergedEventProperties(Context context, JSONObject eventProperties) {
		int baseUserDay = BaseActivityHelper.getLauncherDays(context);
		JSONObject properties = new JSONObject();
		try {
			// Every tracked event carries _day, the launcher day count, together with any
			// attributes the caller supplies.
			properties.put("_day", baseUserDay);
			if(eventProperties != null){
				NDUtils.mergeJSONObject(eventProperties, properties);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return properties;
	}

	public static void updateRequestInterval(Integer interval) {
		NDStatisticsAgent.getInstance().setSendInterval(interval);
	}

	public static void updateBulkSize(Integer bulkSize) {
		NDStatisticsAgent.getInstance().setBulkSize(bulkSize);
	}

	public static void onEvent(String eventId) {
		JSONObject properties = getMergedEventProperties(UserApp.curApp(),null);
		NDStatisticsAgent.getInstance().track(eventId, properties);
	}

	public static void onEvent(String eventId, String attributes) {
		try {
			// attributes must be a JSON object string; if parsing fails, the event is logged and
			// dropped instead of tracked.
			JSONObject eventProperties = new JSONObject(attributes);
			JSONObject properties = getMergedEventProperties(UserApp.curApp(),eventProperties);
			NDStatisticsAgent.getInstance().track(eventId, properties);
		} catch (JSONException e) {
			e.printStackTrace();
			log("Json Format Error!");
		}
	}

	private static Object sendRequestSync(Context context,String url,final String param){
		RequestFuture<String> futureRequest = RequestFuture.newFuture();
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, url, futureRequest, futureRequest) { // 成功 失败回调
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley reads getParams when it builds the form body, so encryption happens at
				// send time, not when the request is constructed.
				return getEncryptData(param);
			}
		};
		// Each attempt times out after 5000 ms, with up to 3 retries and the default backoff
		// multiplier, so one call can wait several times the timeout before it fails.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, // 超时时间
				3,// 最大重试次数
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
		try {
			return futureRequest.get();
		} catch (Exception e) {
			// Any failure, such as a timeout, network error or interruption, returns null, and
			// performRequest turns that into ServiceUnavailableException.
			e.printStackTrace();
		}
		return null;
	}

	private static Map<String, String> getEncryptData(String rawData){
		Map<String, String> data = new HashMap<String, String>();
		data.put("apiVer", REQUEST_API_VERSION);
		// ENCODE_DATA holds the encrypted payload and sign holds the MD5 of the raw text; if
		// hashing throws, the request is sent without sign.
		data.put("ENCODE_DATA",EncryptUtil.DBT_EasyEncrypt(rawData));
		try {
			String sign = EncryptUtil.getMD5String(rawData);
			data.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	static void log(String msg){
		UserApp.LogD(TAG,msg);
	}
}
