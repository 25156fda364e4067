package com.kwad.sdk.core.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the kwad SDK's HTTP call: POSTs the request off the main thread; a 2xx answer is parsed. */
public abstract class ResponseRequest<R extends BaseRequest, T> {
  private static final ExecutorService executor = Executors.newCachedThreadPool();

  protected abstract R createRequest();

  protected abstract T parseData(String response) throws Exception;

  public void request(final RequestCallback<R, T> callback) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        R request = createRequest();
        int code = -1;
        String msg;
        T result = null;
        try {
          HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
          conn.setConnectTimeout(10000);
          conn.setReadTimeout(10000);
          conn.setDoOutput(true);
          conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
          try (OutputStream out = conn.getOutputStream()) {
            out.write(request.getBody().toString().getBytes("UTF-8"));
          }
          code = conn.getResponseCode();
          msg = conn.getResponseMessage();
          if (code / 100 == 2) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
              byte[] buf = new byte[4096];
              for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
              }
            }
            result = parseData(body.toString("UTF-8"));
          }
        } catch (Exception e) {
          msg = String.valueOf(e);
        }
        if (result != null) {
          callback.onSuccess(request, result);
        } else {
          callback.onError(request, code, msg);
        }
      }
    });
  }
}
