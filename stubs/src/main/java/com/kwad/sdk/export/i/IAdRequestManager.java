package com.kwad.sdk.export.i;

import android.support.annotation.Nullable;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

/** Stand-in for the Kuaishou ad SDK's ad loader. */
public interface IAdRequestManager {
  void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener);

  void loadFullScreenVideoAd(AdScene scene, FullScreenVideoAdListener listener);

  interface RewardVideoAdListener {
    void onError(int code, String msg);

    void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> ads);
  }

  interface FullScreenVideoAdListener {
    void onError(int code, String msg);

    void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> ads);
  }
}
