// Replacement for Sigmob's servers (config, strategy, ads, log) on loopback, speaking the SDK's Wire messages.
package com.sigmob.server;

import com.sigmob.sdk.base.models.sigdsp.pb.Ad;
import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.base.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.base.models.sigdsp.pb.BidResponse;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfigRequest;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfigResponse;
import com.sigmob.sdk.base.models.ssp.pb.Strategy;
import com.sigmob.sdk.base.models.ssp.pb.StrategyResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One server a JVM (the SDK keeps its config for the process). {@link #start()} also points the setting
 * sigmob.config.url at it. A strategy lists the Sigmob channel for a placement it was given, none for
 * another; an ad request for a given placement gets a new creative.
 */
public class SigmobServer {
    private static SigmobServer instance;
    /** Placement ids this server serves. */
    public final Set<String> placements = ConcurrentHashMap.newKeySet();
    /** What it was asked, in order: "path key" (key: the placement, or the device for /config, the body for /log). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger creatives = new AtomicInteger();
    private final HttpServer server;

    private SigmobServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized SigmobServer start() throws IOException {
        if (instance == null) {
            instance = new SigmobServer();
            System.setProperty("sigmob.config.url", instance.url("/config"));
        }
        return instance;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        try {
            switch (path) {
                case "/config": {
                    SdkConfigRequest req = SdkConfigRequest.ADAPTER.decode(body);
                    requests.add(path + " " + req.android_id);
                    answer = new SdkConfigResponse.Builder().strategy_url(url("/strategy")).ads_url(url("/ads")).log_url(url("/log")).build().encode();
                    break;
                }
                case "/strategy": {
                    BidRequest req = BidRequest.ADAPTER.decode(body);
                    String pid = req.slots.get(0).adslot_id;
                    requests.add(path + " " + pid);
                    StrategyResponse.Builder resp = new StrategyResponse.Builder()
                            .uid("u-" + Integer.toHexString((req.device.did.android_id + req.device.did.user_id).hashCode()));
                    if (placements.contains(pid)) {
                        Strategy.Builder strategy = new Strategy.Builder().name("sigmob").adapter("SigmobAdapter").channel_id("9");
                        strategy.options.put("appId", req.app.app_id);
                        strategy.options.put("placementId", pid);
                        resp.strategy(Collections.singletonList(strategy.build())).max_concurrent_operation_count(1).single_channel_timeout(5000);
                    }
                    answer = resp.build().encode();
                    break;
                }
                case "/ads": {
                    AdSlot slot = BidRequest.ADAPTER.decode(body).slots.get(0);
                    requests.add(path + " " + slot.adslot_id);
                    BidResponse.Builder resp = new BidResponse.Builder();
                    if (placements.contains(slot.adslot_id)) {
                        resp.ads(Collections.singletonList(new Ad.Builder().adslot_id(slot.adslot_id).crid("cr-" + creatives.incrementAndGet()).build()));
                    } else {
                        resp.code(204);
                    }
                    answer = resp.build().encode();
                    break;
                }
                case "/log":
                    requests.add(path + " " + new String(body, StandardCharsets.UTF_8));
                    answer = new byte[0];
                    break;
                default:
                    status = 404;
                    answer = new byte[0];
            }
        } catch (RuntimeException | IOException e) {
            status = 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        ex.getResponseBody().write(answer);
        ex.close();
    }
}
