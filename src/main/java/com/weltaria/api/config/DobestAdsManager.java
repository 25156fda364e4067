package com.weltaria.api.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.api.utils.DBTResponseParams;
import com.weltaria.api.utils.FileUtils;
import com.weltaria.api.utils.Logger;
import com.weltaria.api.utils.ResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 自有广告 SDK：初始化、广告请求、上报
 */
public class DobestAdsManager {

	private static final String TAG = "DobestAdsManager";

	/**
	 * 自有广告服务地址的设置（代码中没有地址）
	 */
	public static final String SERVER_KEY = "dbtapi.server";

	private static DobestAdsManager instance;

	private Context mContext;

	public static synchronized DobestAdsManager getInstance() {
		if (instance == null) {
			instance = new DobestAdsManager();
		}
		return instance;
	}

	public void initSDK(Context ctx) {
		mContext = ctx.getApplicationContext();
		Logger.LogD(TAG, "initSDK dir : " + FileUtils.getLocatDirPath());
	}

	public interface AdsListener {
		void onAds(ResponseData data);

		void onFail(String msg);
	}

	/**
	 * 请求一条广告
	 */
	public void requestAds(int apiId, String appId, String pid, final String type, final AdsListener listener) {
		String server = System.getProperty(SERVER_KEY);
		if (mContext == null || TextUtils.isEmpty(server)) {
			listener.onFail("sdk not init");
			return;
		}
		String url = server + "/ads?apiid=" + apiId + "&appid=" + Uri.encode(appId) + "&pid=" + Uri.encode(pid) + "&type=" + type;
		Logger.LogD(TAG, "requestAds " + url);
		VolleySingleton.getInstance(mContext).addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject res = new JSONObject(response);
					JSONArray ads = res.optJSONArray(DBTResponseParams.ResultAdDatas);
					if (res.optInt(DBTResponseParams.ResultStatus) != 1 || ads == null || ads.length() < 1) {
						listener.onFail(res.optInt(DBTResponseParams.ResultErrCode) + ":" + res.optString(DBTResponseParams.ResultMes));
						return;
					}
					listener.onAds(new ResponseData(res.optString(DBTResponseParams.PositionType, type), ads.getJSONObject(0)));
				} catch (Exception e) {
					listener.onFail("bad response " + e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onFail("request failed " + error);
			}
		}));
	}

	/**
	 * 上报：urls 为一个地址或地址列表
	 */
	public void track(Object urls) {
		if (urls instanceof List) {
			for (Object url : (List<?>) urls) {
				track(url);
			}
		} else if (urls instanceof String && mContext != null) {
			Logger.LogD(TAG, "track " + urls);
			VolleySingleton.getInstance(mContext).addToRequestQueue(new StringRequest((String) urls, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
				}
			}, null));
		}
	}
}
