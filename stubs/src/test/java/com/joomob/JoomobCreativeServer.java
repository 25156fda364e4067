package com.joomob;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** Replacement for Joomob's creative server on loopback: /creative?w=W&h=H answers a W x H PNG picture. */
public class JoomobCreativeServer {
    private final HttpServer server;

    /** Starts on a free loopback port and points the setting joomob.creative.url at it. */
    public JoomobCreativeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/creative", exchange -> {
            int w = 0;
            int h = 0;
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("w")) {
                    w = Integer.parseInt(kv[1]);
                } else if (kv.length == 2 && kv[0].equals("h")) {
                    h = Integer.parseInt(kv[1]);
                }
            }
            if (w <= 0 || h <= 0) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(0x3366cc));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        System.setProperty("joomob.creative.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/creative");
    }

    public void stop() {
        server.stop(0);
    }
}
