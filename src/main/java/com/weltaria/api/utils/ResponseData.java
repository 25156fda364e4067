package com.weltaria.api.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务端返回的一条广告（adsinfo 中的一项），键见 DBTResponseParams
 */
public class ResponseData {

	private String mPositionType;

	private JSONObject mAd;

	public ResponseData(String positionType, JSONObject ad) {
		this.mPositionType = positionType;
		this.mAd = ad;
	}

	public String getPositionType() {
		return mPositionType;
	}

	public String getUrl() {
		return mAd.optString(DBTResponseParams.DBTURL, null);
	}

	public String getIconUrl() {
		return mAd.optString(DBTResponseParams.DBTIconURL, null);
	}

	public String getTitle() {
		return mAd.optString(DBTResponseParams.DBTTitle, null);
	}

	public String getSubhead() {
		return mAd.optString(DBTResponseParams.DBTSubhead, null);
	}

	public String getText() {
		return mAd.optString(DBTResponseParams.DBTText, null);
	}

	public int getWidth() {
		return mAd.optInt(DBTResponseParams.DBTWidth);
	}

	public int getHeight() {
		return mAd.optInt(DBTResponseParams.DBTHeight);
	}

	public int getCountDown() {
		return mAd.optInt(DBTResponseParams.DBTCountDown, 5);
	}

	public int getRotate() {
		return mAd.optInt(DBTResponseParams.DBTRotate);
	}

	public int getCloseBtnWidth() {
		return mAd.optInt(DBTResponseParams.CloseBtnWidth);
	}

	public String getActionType() {
		return mAd.optString(DBTResponseParams.DBTActionType, "0");
	}

	public Map<String, Object> getUrlAction() {
		return toMap(mAd.optJSONObject(DBTResponseParams.DBTAction));
	}

	public String getAdDeepLink() {
		return mAd.optString(DBTResponseParams.DBTDeepLink, null);
	}

	public List<String> getAdDeepLinkList() {
		List<String> list = new ArrayList<String>();
		JSONArray arr = mAd.optJSONArray(DBTResponseParams.DBTDeepLink);
		for (int i = 0; arr != null && i < arr.length(); i++) {
			list.add(arr.optString(i));
		}
		return list;
	}

	public int getClickPositionType() {
		return mAd.optInt(DBTResponseParams.ClickPositionType);
	}

	public String getDownloadPackageName() {
		return mAd.optString(DBTResponseParams.DownloadPackageName, null);
	}

	/**
	 * 上报地址，按上报类型（tkt）分组：Track_Show、Track_Click、Track_Colse ...
	 */
	public Map<String, Object> getTracking() {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONArray arr = mAd.optJSONArray(DBTResponseParams.DBTTrack);
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			map.put(item.optString(DBTResponseParams.DBTTrackType), toValue(item.opt(DBTResponseParams.DBTTrackURL)));
		}
		return map;
	}

	public String getVideoVurl() {
		return mAd.optString(DBTResponseParams.VideoVurl, null);
	}

	public int getVideoVdura() {
		return mAd.optInt(DBTResponseParams.VideoVdura);
	}

	public int getVideoKeep() {
		return mAd.optInt(DBTResponseParams.VideoKeep);
	}

	public Map<String, Object> getVideoEvt() {
		return toMap(mAd.optJSONObject(DBTResponseParams.VideoEvt));
	}

	public String getVideoPgty() {
		return mAd.optString(DBTResponseParams.VideoPgty, null);
	}

	public Map<String, Object> getVideoPgtd() {
		return toMap(mAd.optJSONObject(DBTResponseParams.VideoPgtd));
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getVideoCadType() {
		return (List<Map<String, Object>>) toValue(mAd.optJSONArray(DBTResponseParams.VideoCadType));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> toMap(JSONObject json) {
		Object map = toValue(json);
		return map == null ? new HashMap<String, Object>() : (Map<String, Object>) map;
	}

	/**
	 * JSON 转为可序列化的 HashMap / ArrayList，以便传给播放页
	 */
	private static Object toValue(Object json) {
		if (json instanceof JSONObject) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = ((JSONObject) json).keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toValue(((JSONObject) json).opt(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				list.add(toValue(((JSONArray) json).opt(i)));
			}
			return list;
		}
		return json == JSONObject.NULL ? null : json;
	}
}
