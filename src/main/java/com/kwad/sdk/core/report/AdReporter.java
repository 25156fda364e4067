/*
 * Static entry points that turn ad events into asynchronous report requests. Each of the other
 * public methods fills at most a few fields of a ReportRequest.ReportParams, or passes none. Each
 * then reaches sendRequest, directly or through a helper, with a fixed or caller-given action code
 * and an optional JSON payload. sendRequest drops the call when the template is null; otherwise it
 * builds a ReportRequest inside an AsyncRequest and sends it. No state is kept here beyond the
 * per-template page-view flag.
 */
package com.kwad.sdk.core.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kwad.sdk.utils.listener.ResultListener;
import com.kwad.sdk.core.network.BaseRequest;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONObject;

public class AdReporter {
  public static void reportCode4(AdTemplate template) {
    sendReport(template, 4);
  }

  /**
   * Sends action code 320 with only the status field set. reportWithStatusSecondary does the same
   * with code 321.
   */
  public static void reportWithStatus(@Nullable AdTemplate adTemplate,
                                      int status) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    params.status = status;
    sendRequest(adTemplate, 320, params, null);
  }

  /**
   * @param resultListener 对于接口数据上报结果的回调
   */
  public static void reportWithListener(AdTemplate adTemplate, int type,
                                        @Nullable ResultListener resultListener) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    params.clickType = type;
    // A null listener leaves resultListener at whatever default ReportParams gives it.
    // reportWithListenerAndJson assigns its listener without this check.
    if (resultListener != null) {
      params.resultListener = resultListener;
    }
    sendRequest(adTemplate, 2, params, null);
  }

  public static void reportWithListenerAndJson(AdTemplate adTemplate, int type,
                                               ResultListener resultListener,
                                               @Nullable JSONObject jsonObject) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    params.clickType = type;
    params.resultListener = resultListener;
    sendRequest(adTemplate, 2, params, jsonObject);
  }

  /**
   * Common sink for every report method here. The request is built lazily: AsyncRequest calls
   * createRequest, which delegates to buildRequest. So the ReportRequest is constructed from the
   * captured template, type, params and json only when createRequest is called.
   */
  public static void sendRequest(@Nullable AdTemplate adTemplate, final int type,
                                 @Nullable final ReportRequest.ReportParams params,
                                 @Nullable final JSONObject json) {
    // A null template silently drops the report. This is why several callers accept @Nullable
    // templates without checking them.
    if (adTemplate == null) {
      return;
    }
    new AsyncRequest() {
      @Override
      @NonNull
      protected BaseRequest createRequest() {
        return buildRequest();
      }

      @NonNull
      protected ReportRequest buildRequest() {
        return new ReportRequest(adTemplate, type, params, json);
      }
    }.send();
  }

  public static void reportWithCount(AdTemplate adTemplate, int count,
                                     @Nullable JSONObject jsonObject) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    // The count is copied into params unchanged, including zero or negative values.
    params.count = count;
    sendRequest(adTemplate, 3, params, jsonObject);
  }

  /**
   * Unlike the other tag variants, this one takes its action code from the caller rather than
   * fixing it at 2.
   */
  public static void reportWithTag(AdTemplate adTemplate, int type,
                                   JSONObject jsonObject, String tag) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    params.tag = tag;
    sendRequest(adTemplate, type, params, jsonObject);
  }

  public static void reportWithListenerOnly(AdTemplate adTemplate,
                                            ResultListener resultListener) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    params.resultListener = resultListener;
    sendRequest(adTemplate, 2, params, null);
  }

  public static void reportPageView(AdTemplate adTemplate, @Nullable JSONObject jsonObject) {
    // 每个广告只上报一次PV
    if (adTemplate.mPvReported) {
      return;
    }
    // The flag is set before the request is sent. So a report that later fails is not retried by a
    // second call for the same template.
    adTemplate.mPvReported = true;
    sendRequest(adTemplate, 1, (ReportRequest.ReportParams) null, jsonObject);
  }

  /**
   * Action code 2 is used by every listener variant and by reportWithTagAndJson. They differ only
   * in which of resultListener, tag, clickType and the JSON payload they fill.
   */
  public static void reportWithListenerAndTag(AdTemplate adTemplate,
                                              @Nullable JSONObject jsonObject,
                                              ResultListener resultListener,
                                              String tag) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    params.resultListener = resultListener;
    params.tag = tag;
    sendRequest(adTemplate, 2, params, jsonObject);
  }

  public static void reportWithTagAndJson(AdTemplate adTemplate,
                                          @Nullable JSONObject json,
                                          String tag) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    params.tag = tag;
    sendRequest(adTemplate, 2, params, json);
  }

  public static void reportCode30(AdTemplate adTemplate) {
    sendReport(adTemplate, 30);
  }

  public static void reportWithStatusSecondary(@Nullable AdTemplate adTemplate,
                                               int status) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    params.status = status;
    sendRequest(adTemplate, 321, params, null);
  }

  /**
   * Action code 402 with actionType set; the JSON payload may be null.
   */
  public static void reportWithActionType(AdTemplate adTemplate, int actionType, @Nullable JSONObject jsonObject) {
    ReportRequest.ReportParams reportParams = new ReportRequest.ReportParams();
    reportParams.actionType = actionType;
    sendRequest(adTemplate, 402, reportParams, jsonObject);
  }

  public static void reportCode601(AdTemplate adTemplate, JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 601, jsonObject);
  }

  public static void reportCode31(AdTemplate adTemplate) {
    sendReport(adTemplate, 31);
  }

  /**
   * Sends with no params and a new, empty JSON object, so the payload given to ReportRequest is
   * never null. sendReportWithJson instead forwards whatever the caller gives, null included.
   */
  private static void sendReport(AdTemplate adTemplate, int statAction) {
    sendRequest(adTemplate, statAction, (ReportRequest.ReportParams) null, new JSONObject());
  }

  /**
   * Action code 140, carrying the duration value as given; no unit conversion is done here.
   */
  public static void reportWithDuration(AdTemplate adTemplate, int duration, @Nullable JSONObject jsonObject) {
    ReportRequest.ReportParams params = new ReportRequest.ReportParams();
    params.duration = duration;
    sendRequest(adTemplate, 140, params, jsonObject);
  }

  public static void reportCode33(AdTemplate adTemplate, @Nullable JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 33, jsonObject);
  }

  public static void reportCode32(AdTemplate adTemplate) {
    sendReport(adTemplate, 32);
  }

  private static void sendReportWithJson(AdTemplate adTemplate, int statAction, JSONObject jsonObject) {
    sendRequest(adTemplate, statAction, (ReportRequest.ReportParams) null, jsonObject);
  }

  public static void reportCode34(AdTemplate adTemplate, @Nullable JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 34, jsonObject);
  }

  /**
   * The overloads without JSON forward null. They reach ReportRequest with a null payload rather
   * than the empty object that sendReport supplies.
   */
  public static void reportCode399(@Nullable AdTemplate adTemplate) {
    reportCode399(adTemplate, null);
  }

  public static void reportCode31(AdTemplate adTemplate, JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 31, jsonObject);
  }

  public static void reportCode400(@Nullable AdTemplate adTemplate) {
    reportCode400(adTemplate, null);
  }

  public static void reportCode35(AdTemplate adTemplate, JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 35, jsonObject);
  }

  public static void reportCode323(@Nullable AdTemplate adTemplate) {
    sendReport(adTemplate, 323);
  }

  public static void reportCode399(@Nullable AdTemplate adTemplate, @Nullable JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 399, jsonObject);
  }

  public static void reportCode50(@Nullable AdTemplate adTemplate) {
    sendReport(adTemplate, 50);
  }

  public static void reportCode400(@Nullable AdTemplate adTemplate, @Nullable JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 400, jsonObject);
  }

  public static void reportCode51(@Nullable AdTemplate adTemplate) {
    sendReport(adTemplate, 51);
  }

  public static void reportCode501(AdTemplate adTemplate, @Nullable JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 501, jsonObject);
  }

  public static void reportCode52(@Nullable AdTemplate adTemplate) {
    sendReport(adTemplate, 52);
  }

  public static void reportCode450(AdTemplate adTemplate, @Nullable JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 450, jsonObject);
  }

  public static void reportCode58(@Nullable AdTemplate adTemplate) {
    sendReport(adTemplate, 58);
  }

  public static void reportCode451(AdTemplate adTemplate, @Nullable JSONObject jsonObject) {
    sendReportWithJson(adTemplate, 451, jsonObject);
  }

  /**
   * Codes 600 and 242 pass null for both params and JSON, unlike sendReport, which supplies an
   * empty JSON object.
   */
  public static void reportCode600(AdTemplate adTemplate) {
    sendRequest(adTemplate, 600, (ReportRequest.ReportParams) null, (JSONObject) null);
  }

  public static void reportCode242(AdTemplate adTemplate) {
    sendRequest(adTemplate, 242, (ReportRequest.ReportParams) null, (JSONObject) null);
  }
}
