package com.baidu.mobads;

import org.json.JSONObject;

/** Stand-in for Baidu's banner listener. */
public interface AdViewListener {
  void onAdFailed(String reason);

  void onAdReady(AdView adView);

  void onAdClick(JSONObject info);

  void onAdClose(JSONObject info);

  void onAdShow(JSONObject info);

  void onAdSwitch();
}
