package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.core.report.ReportEventHelper;
import com.kwad.sdk.core.report.ReportManager;

/** Stand-in for the Kuaishou ad SDK: init starts its reporting (ReportManager) as the SDK's body would. */
public class KsAdSDK {
  static String appId;

  public static void init(Context context, SdkConfig config) {
    appId = config.appId;
    ReportManager.init(context);
    ReportEventHelper.reportSessionStart();
  }
}
