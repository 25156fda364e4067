package com.kwad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwad.sdk.core.report.ReportEventHelper;
import com.kwad.sdk.core.report.ReportManager;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the Kuaishou ad SDK: init starts its reporting (ReportManager) as the SDK's body would; a load
 * answers on the main looper after a short delay with one blank video ad (KsVideoAd), or fails without an app
 * id or position id.
 */
public class KsAdSDK {
  static String appId;

  private static final IAdRequestManager adManager = new IAdRequestManager() {
    @Override
    public void loadRewardVideoAd(final AdScene scene, final RewardVideoAdListener listener) {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          if (TextUtils.isEmpty(appId) || scene.posId <= 0) {
            listener.onError(40003, "no appId or posId");
          } else {
            listener.onRewardVideoAdLoad(Collections.<KsRewardVideoAd>singletonList(newAd(scene)));
          }
        }
      }, 300);
    }

    @Override
    public void loadFullScreenVideoAd(final AdScene scene, final FullScreenVideoAdListener listener) {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          if (TextUtils.isEmpty(appId) || scene.posId <= 0) {
            listener.onError(40003, "no appId or posId");
          } else {
            listener.onFullScreenVideoAdLoad(Collections.<KsFullScreenVideoAd>singletonList(newAd(scene)));
          }
        }
      }, 300);
    }
  };

  public static void init(Context context, SdkConfig config) {
    appId = config.appId;
    ReportManager.init(context);
    ReportEventHelper.reportSessionStart();
  }

  public static IAdRequestManager getAdManager() {
    return adManager;
  }

  private static KsVideoAd newAd(AdScene scene) {
    return new KsVideoAd(new AdTemplate(scene.posId, UUID.randomUUID().toString()));
  }
}
