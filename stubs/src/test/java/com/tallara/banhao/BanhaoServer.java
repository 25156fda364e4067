package com.tallara.banhao;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Replacement for the maker's licence server (OpsServ/getBanhao.do) on loopback: decodes ENCODE_DATA, serves the app's licence page. */
public class BanhaoServer {
    private final HttpServer server;
    private final Map<String, String> licences;

    /** licences: package name to the game's licence (版号) text. */
    public BanhaoServer(Map<String, String> licences) throws IOException {
        this.licences = licences;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/OpsServ/getBanhao.do", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/OpsServ/getBanhao.do";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            query.put(kv.substring(0, Math.max(i, 0)), kv.substring(i + 1)); // BanhaoAPI sends the values as they are
        }
        int code = 400;
        String page = "<html><body><p>Bad request</p></body></html>";
        if ("4".equals(query.get("scVer")) && query.get("ENCODE_DATA") != null) {
            Map<?, ?> params = new Gson().fromJson(decrypt(query.get("ENCODE_DATA")), Map.class);
            String licence = licences.get(params.get("pkg"));
            code = licence == null ? 404 : 200;
            page = "<html><head><meta charset=\"utf-8\"><title>" + (licence == null ? "No licence" : licence) + "</title></head><body>"
                    + "<h2>" + (licence == null ? "No licence for this game" : licence) + "</h2>"
                    + "<p>Package: " + params.get("pkg") + "</p><p>Version: " + params.get("appVer") + "</p>"
                    + "<p>Channel: " + params.get("chnl") + "</p></body></html>";
        }
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** EncryptUtil.DBT_DynamicEncrypt, key version 4, undone: reversed URL-safe Base64 of AES/CBC with the shared key. */
    private static String decrypt(String data) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("dbt.dynamic.ks04".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
            byte[] bytes = Base64.getUrlDecoder().decode(new StringBuilder(data).reverse().toString());
            return new String(aes.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "{}";
        }
    }
}
