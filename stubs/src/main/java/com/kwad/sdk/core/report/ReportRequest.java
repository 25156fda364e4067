package com.kwad.sdk.core.report;

import android.support.annotation.Nullable;

import com.kwad.sdk.core.network.BaseRequest;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.listener.ResultListener;

import org.json.JSONObject;

import java.util.Iterator;

/** Stand-in for the kwad SDK's single action report request (/rest/report/action). */
public class ReportRequest extends BaseRequest {
  final ResultListener resultListener;

  public ReportRequest(AdTemplate adTemplate, int actionType, @Nullable ReportParams params,
                       @Nullable JSONObject extra) {
    super("/rest/report/action");
    putBody("action", actionType);
    putBody("posId", adTemplate.posId);
    putBody("requestId", adTemplate.requestId);
    resultListener = params != null ? params.resultListener : null;
    if (params != null) {
      putNonZero("status", params.status);
      putNonZero("clickType", params.clickType);
      putNonZero("count", params.count);
      putNonZero("duration", params.duration);
      putNonZero("actionType", params.actionType);
      putBody("tag", params.tag);
    }
    if (extra != null) {
      for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
        String key = keys.next();
        putBody(key, extra.opt(key));
      }
    }
  }

  private void putNonZero(String key, int value) {
    if (value != 0) {
      putBody(key, value);
    }
  }

  public static class ReportParams {
    public int status;
    public int clickType;
    public int count;
    public int duration;
    public int actionType;
    public String tag;
    public ResultListener resultListener;
  }
}
