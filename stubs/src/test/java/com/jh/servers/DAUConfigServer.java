package com.jh.servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the mediation's ad config server (AdsCfgServ/app/getAdzCfg.do) on loopback: decodes
 * each request's ENCODE_DATA and answers from the config it was given: code "1" (no update) when the
 * app already has its appId and cfgVer, else the config with code "0".
 */
public class DAUConfigServer {
    /** The decoded parameters of each request, cfgVer included. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile String config;

    /** Starts on a free loopback port and points the setting dau.config.url at it. */
    public DAUConfigServer(String config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/AdsCfgServ/app/getAdzCfg.do", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String kv : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] p = kv.split("=", 2);
                params.put(p[0], p.length > 1 ? p[1] : "");
            }
            String data = new String(Base64.getUrlDecoder().decode(new StringBuilder(params.remove("ENCODE_DATA")).reverse().toString()), StandardCharsets.UTF_8);
            for (String kv : data.split("&")) {
                String[] p = kv.split("=", 2);
                params.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
            requests.add(params);
            JsonObject answer = JsonParser.parseString(this.config).getAsJsonObject();
            if (answer.get("appId").getAsString().equals(params.get("appId"))
                    && answer.get("cfgVer").getAsString().equals(params.get("cfgVer"))) {
                JsonObject noUpdate = new JsonObject();
                noUpdate.addProperty("code", "1");
                noUpdate.add("appId", answer.get("appId"));
                noUpdate.add("cfgVer", answer.get("cfgVer"));
                noUpdate.add("country", answer.get("country"));
                answer = noUpdate;
            } else {
                answer.addProperty("code", "0");
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("dau.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/AdsCfgServ/app/");
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void stop() {
        server.stop(0);
    }
}
