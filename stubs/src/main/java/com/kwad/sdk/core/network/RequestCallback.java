package com.kwad.sdk.core.network;

/** Stand-in for the kwad SDK's request outcome callback. */
public interface RequestCallback<R extends BaseRequest, T> {
  void onSuccess(R request, T result);

  void onError(R request, int code, String msg);
}
