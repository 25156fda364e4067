package com.weltaria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the maker's statistics servers on loopback: DBTStatisticsAgent, DBTStatistics2,
 * NDStatisticsAgent (form apiVer, ENCODE_DATA, sign: a batch of events, answered "0", or "1" when the
 * sign doesn't match) and the open record of BaseActivityHelper.uploadDownAndOpenInThreadDelay.
 * It stores what it receives, by path.
 */
public class StatisticsServer {
    public static final String DBT = "/DBTStatistics/event.do";
    public static final String DBT2 = "/DBTStatistics2/event.do";
    public static final String ND = "/NDStatistics/track.do";
    public static final String OPEN = "/OpsServ/uploadDownAndOpen.do";

    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private final HttpServer server;

    /** Starts on a free loopback port and points the setting dbt.statistics.server at it. */
    public StatisticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (String path : new String[]{DBT, DBT2, ND}) {
            server.createContext(path, exchange -> answer(exchange, events(exchange)));
        }
        server.createContext(OPEN, exchange -> {
            store(OPEN, new JSONObject(form(exchange)));
            answer(exchange, "0");
        });
        server.start();
        System.setProperty("dbt.statistics.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private String events(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String raw = new String(Base64.getUrlDecoder().decode(
                new StringBuilder(form.get("ENCODE_DATA")).reverse().toString()), StandardCharsets.UTF_8);
        if (!md5(raw).equals(form.get("sign"))) {
            return "1";
        }
        try {
            JSONArray batch = new JSONArray(raw);
            for (int i = 0; i < batch.length(); i++) {
                store(exchange.getHttpContext().getPath(), batch.getJSONObject(i));
            }
        } catch (Exception e) {
            return "1";
        }
        return "0";
    }

    private synchronized void store(String path, JSONObject record) {
        received.computeIfAbsent(path, p -> new ArrayList<>()).add(record);
        System.out.println("[statistics server] " + path + " " + record);
    }

    /** What arrived at the path so far. */
    public synchronized List<JSONObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
