package com.kwad.sdk.export.i;

import android.app.Activity;

/** Stand-in for the Kuaishou ad SDK's rewarded video ad. */
public interface KsRewardVideoAd {
  boolean isAdEnable();

  void showRewardVideoAd(Activity activity, Object config);

  void setRewardAdInteractionListener(RewardAdInteractionListener listener);

  interface RewardAdInteractionListener {
    void onAdClicked();

    void onPageDismiss();

    void onVideoPlayError(int what, int extra);

    void onVideoPlayEnd();

    void onVideoPlayStart();

    void onRewardVerify();
  }
}
