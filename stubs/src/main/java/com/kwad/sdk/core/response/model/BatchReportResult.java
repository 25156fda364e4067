package com.kwad.sdk.core.response.model;

import org.json.JSONObject;

/** Stand-in for the kwad SDK's answer to a batch of reports: the next interval, in seconds. */
public class BatchReportResult {
  private long interval = 120;

  public void parseJson(JSONObject json) {
    interval = json.optLong("interval", interval);
  }

  public long getInterval() {
    return interval;
  }
}
