package com.kwad.sdk.utils;

import com.kwad.sdk.core.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the kwad SDK's JSON helper. */
public class JsonUtils {
  public static void putValue(JSONObject json, String key, Object value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      ErrorLogger.printStackTrace(e);
    }
  }
}
