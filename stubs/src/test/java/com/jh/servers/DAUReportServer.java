package com.jh.servers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the mediation's report server (a TCP line "param&sign=md5(param)" per report) on
 * loopback: keeps each line whose sign matches, as its parameters.
 */
public class DAUReportServer {
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final ServerSocket socket;

    /** Starts on a free loopback port and points the settings dbt.report.host/port at it. */
    public DAUReportServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        receive(line);
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.setProperty("dbt.report.host", "127.0.0.1");
        System.setProperty("dbt.report.port", String.valueOf(socket.getLocalPort()));
    }

    private void receive(String line) throws Exception {
        int i = line.lastIndexOf("&sign=");
        String param = line.substring(0, i);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(param.getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equals(line.substring(i + 6))) {
            return;
        }
        Map<String, String> report = new HashMap<>();
        for (String kv : param.split("&")) {
            String[] p = kv.split("=", 2);
            report.put(p[0], p.length > 1 ? p[1] : "");
        }
        reports.add(report);
    }

    /** The reports of one upType (1 request, 2 fill, 3 show, 4 click, 10 time-out). */
    public List<Map<String, String>> reports(String upType) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> r : reports) {
            if (upType.equals(r.get("upType"))) {
                result.add(r);
            }
        }
        return result;
    }

    public void stop() throws IOException {
        socket.close();
    }
}
