package mobi.oneway;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Replacement for OneWay's event server (track.oneway.mobi/sdkEvent) on loopback: stores each posted event. */
public class OnewayEventServer {
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts on a free loopback port and points the setting oneway.sdkEvent.url at it. */
    public OnewayEventServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdkEvent", exchange -> {
            int code = 405;
            String answer = "";
            if ("POST".equals(exchange.getRequestMethod())) {
                try {
                    events.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    code = 200;
                    answer = "{\"code\":0,\"count\":" + events.size() + "}";
                } catch (Exception e) {
                    code = 400;
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("oneway.sdkEvent.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/sdkEvent");
    }

    public void stop() {
        server.stop(0);
    }
}
