package com.kwad.sdk.core.network;

import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/** Stand-in for the kwad SDK's request: a JSON body POSTed to a path of its server (setting kwad.host). */
public class BaseRequest {
  private final String url;
  private final JSONObject body = new JSONObject();

  public BaseRequest(String path) {
    url = System.getProperty("kwad.host", "https://open.e.kuaishou.com") + path;
  }

  public String getUrl() {
    return url;
  }

  public JSONObject getBody() {
    return body;
  }

  public void putBody(String key, Object value) {
    JsonUtils.putValue(body, key, value);
  }
}
