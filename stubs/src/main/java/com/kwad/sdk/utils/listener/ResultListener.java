package com.kwad.sdk.utils.listener;

/** Stand-in for the kwad SDK's listener of a report's outcome. */
public interface ResultListener {
  void onSuccess();

  void onError(int code, String msg);
}
