package com.kwad.sdk.core.report;

import android.content.Context;

import com.kwad.sdk.core.network.BaseRequest;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/** Stand-in for the kwad SDK's report manager: the project's ReportEvents, batched by its BaseBatchReporter to /rest/report/batch. */
public class ReportManager {
  private static BatchReporter reporter;

  public static void init(Context context) {
    reporter = new BatchReporter();
    reporter.init(context);
  }

  public static void report(ReportEvent event) {
    reporter.submitTask(supplier(event));
  }

  public static void reportImmediately(ReportEvent event) {
    reporter.reportAsync(supplier(event));
  }

  private static ItemSupplier<ReportAction> supplier(final ReportEvent event) {
    return new ItemSupplier<ReportAction>() {
      @Override
      public ReportAction get() {
        return new ReportAction(event);
      }
    };
  }

  static class BatchReporter extends BaseBatchReporter<ReportAction, BaseRequest> {
    @Override
    protected BaseRequest createRequest(List<ReportAction> items) {
      BaseRequest request = new BaseRequest("/rest/report/batch");
      JSONArray actions = new JSONArray();
      for (ReportAction item : items) {
        actions.put(item.toJson());
      }
      request.putBody("actionList", actions);
      return request;
    }

    @Override
    protected String getTag() {
      return "ReportManager";
    }
  }

  static class ReportAction extends ReportItem {
    private final ReportEvent event;

    ReportAction(ReportEvent event) {
      this.event = event;
      actionId = UUID.randomUUID().toString();
    }

    @Override
    public JSONObject toJson() {
      JSONObject json = super.toJson();
      JsonUtils.putValue(json, "type", event.type);
      JsonUtils.putValue(json, "sequence", event.getSequence());
      if (event.template != null) {
        JsonUtils.putValue(json, "posId", event.template.posId);
        JsonUtils.putValue(json, "requestId", event.template.requestId);
      }
      if (event.scene != null) {
        JsonUtils.putValue(json, "scenePosId", event.scene.posId);
      }
      JsonUtils.putValue(json, "itemIndex", event.itemIndex);
      JsonUtils.putValue(json, "count", event.count);
      JsonUtils.putValue(json, "position", event.position);
      JsonUtils.putValue(json, "bytes", event.bytes);
      JsonUtils.putValue(json, "progress", event.progress);
      JsonUtils.putValue(json, "state", event.state);
      JsonUtils.putValue(json, "playDuration", event.playDuration);
      JsonUtils.putValue(json, "pageName", event.pageName);
      JsonUtils.putValue(json, "clickX", event.clickX);
      JsonUtils.putValue(json, "clickY", event.clickY);
      JsonUtils.putValue(json, "scheme", event.scheme);
      JsonUtils.putValue(json, "appList", event.appList);
      JsonUtils.putValue(json, "systemAppList", event.systemAppList);
      JsonUtils.putValue(json, "elapsed", event.elapsed);
      JsonUtils.putValue(json, "extra", event.extra);
      JsonUtils.putValue(json, "interval", event.interval);
      JsonUtils.putValue(json, "delay", event.delay);
      JsonUtils.putValue(json, "code", event.code);
      return json;
    }
  }
}
