/*
 * Abstract base for report items. Its only shared field, actionId, is read from and written to
 * JSON.
 */
package com.kwad.sdk.core.report;

import android.support.annotation.Nullable;

import com.kwad.sdk.utils.JsonUtils;
import com.kwad.sdk.core.JsonConvertible;
import com.kwad.sdk.core.log.ErrorLogger;

import org.json.JSONObject;

public abstract class ReportItem implements JsonConvertible {
  public String actionId;

  public void parseJson(@Nullable JSONObject json) {
    if (json == null) {
      return;
    }
    try {
      // A missing key leaves the current actionId unchanged rather than clearing it, and a null
      // JSON object is ignored in the same way.
      if (json.has("actionId")) {
        actionId = json.optString("actionId");
      }
    } catch (Exception e) {
      ErrorLogger.printStackTrace(e);
    }
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    JsonUtils.putValue(json, "actionId", actionId);
    return json;
  }
}
