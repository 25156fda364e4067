package com.kwad.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the kwad SDK's report server, on loopback (setting kwad.host): stores each single
 * action report and each item of a batch; answers a batch with the interval it was given, and every
 * request with 503 while it is down.
 */
public class KwadReportServer {
  public final List<JSONObject> actions = new CopyOnWriteArrayList<>();
  public final List<JSONObject> batchItems = new CopyOnWriteArrayList<>();
  public volatile int batchRequests;
  public volatile long interval = 120;
  public volatile boolean down;
  private final HttpServer server;

  public KwadReportServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/rest/report/action", ex -> answer(ex, false));
    server.createContext("/rest/report/batch", ex -> answer(ex, true));
    server.start();
    System.setProperty("kwad.host", "http://127.0.0.1:" + server.getAddress().getPort());
  }

  private void answer(HttpExchange ex, boolean batch) {
    int status = 200;
    JSONObject reply = new JSONObject();
    try {
      JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      if (batch) {
        batchRequests++;
      }
      if (down || !"POST".equals(ex.getRequestMethod())) {
        status = 503;
      } else if (batch) {
        JSONArray items = body.getJSONArray("actionList");
        for (int i = 0; i < items.length(); i++) {
          batchItems.add(items.getJSONObject(i));
        }
        reply.put("result", 1).put("interval", interval);
      } else {
        actions.add(body);
        reply.put("result", 1);
      }
      byte[] answer = reply.toString().getBytes(StandardCharsets.UTF_8);
      ex.sendResponseHeaders(status, answer.length);
      try (OutputStream out = ex.getResponseBody()) {
        out.write(answer);
      }
    } catch (Exception e) {
      try {
        ex.sendResponseHeaders(400, -1);
      } catch (Exception ignored) {
      }
    } finally {
      ex.close();
    }
  }

  public void stop() {
    server.stop(0);
  }
}
