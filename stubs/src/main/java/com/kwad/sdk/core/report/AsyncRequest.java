package com.kwad.sdk.core.report;

import com.kwad.sdk.core.network.BaseRequest;
import com.kwad.sdk.core.network.RequestCallback;
import com.kwad.sdk.core.network.ResponseRequest;
import com.kwad.sdk.utils.listener.ResultListener;

/** Stand-in for the kwad SDK's fire-and-forget request: sends it and tells the report's ResultListener. */
public abstract class AsyncRequest {
  protected abstract BaseRequest createRequest();

  public void send() {
    new ResponseRequest<BaseRequest, String>() {
      @Override
      protected BaseRequest createRequest() {
        return AsyncRequest.this.createRequest();
      }

      @Override
      protected String parseData(String response) {
        return response;
      }
    }.request(new RequestCallback<BaseRequest, String>() {
      @Override
      public void onSuccess(BaseRequest request, String response) {
        ResultListener listener = listenerOf(request);
        if (listener != null) {
          listener.onSuccess();
        }
      }

      @Override
      public void onError(BaseRequest request, int code, String msg) {
        ResultListener listener = listenerOf(request);
        if (listener != null) {
          listener.onError(code, msg);
        }
      }
    });
  }

  private static ResultListener listenerOf(BaseRequest request) {
    return request instanceof ReportRequest ? ((ReportRequest) request).resultListener : null;
  }
}
