package com.kwad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.core.report.AdReporter;
import com.kwad.sdk.core.report.ReportEventHelper;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;

/**
 * Stand-in for a loaded Kuaishou video ad: a show covers the Activity with a blank ad page and plays for
 * PLAY_MS (a tap on the page is a click), then rewards and closes. Its impression, clicks and play go
 * through the SDK's reporting (AdReporter, ReportEventHelper).
 */
class KsVideoAd implements KsRewardVideoAd, KsFullScreenVideoAd {
  static final long PLAY_MS = 5000;
  private final AdTemplate template;
  private RewardAdInteractionListener rewardListener;
  private FullScreenVideoAdInteractionListener fullScreenListener;
  private boolean shown;

  KsVideoAd(AdTemplate template) {
    this.template = template;
  }

  @Override
  public boolean isAdEnable() {
    return !shown;
  }

  @Override
  public void showRewardVideoAd(Activity activity, Object config) {
    play(activity);
  }

  @Override
  public void showFullScreenVideoAd(Activity activity, Object config) {
    play(activity);
  }

  @Override
  public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
    rewardListener = listener;
  }

  @Override
  public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
    fullScreenListener = listener;
  }

  private void play(Activity activity) {
    shown = true;
    final View page = new View(activity);
    page.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AdReporter.reportWithListenerOnly(template, null);
        if (rewardListener != null) rewardListener.onAdClicked();
        if (fullScreenListener != null) fullScreenListener.onAdClicked();
      }
    });
    activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    AdReporter.reportPageView(template, null);
    ReportEventHelper.reportItemExposure(template, 0);
    if (rewardListener != null) rewardListener.onVideoPlayStart();
    if (fullScreenListener != null) fullScreenListener.onVideoPlayStart();
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        ReportEventHelper.reportPlayTime(template, 0, PLAY_MS);
        ((ViewGroup) page.getParent()).removeView(page);
        if (rewardListener != null) {
          rewardListener.onVideoPlayEnd();
          rewardListener.onRewardVerify();
          rewardListener.onPageDismiss();
        }
        if (fullScreenListener != null) {
          fullScreenListener.onVideoPlayEnd();
          fullScreenListener.onPageDismiss();
        }
      }
    }, PLAY_MS);
  }
}
