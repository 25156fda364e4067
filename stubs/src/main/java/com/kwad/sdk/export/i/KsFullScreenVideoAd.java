package com.kwad.sdk.export.i;

import android.app.Activity;

/** Stand-in for the Kuaishou ad SDK's full-screen video ad. */
public interface KsFullScreenVideoAd {
  boolean isAdEnable();

  void showFullScreenVideoAd(Activity activity, Object config);

  void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

  interface FullScreenVideoAdInteractionListener {
    void onVideoPlayError(int what, int extra);

    void onVideoPlayEnd();

    void onVideoPlayStart();

    void onPageDismiss();

    void onSkippedVideo();

    void onAdClicked();
  }
}
