// Replacement for the Adtalos ad server (SDK.apiBaseUrl): ads from a given list, trackers, logs, the app to download.
package com.tallara.adtalos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /ad {unit_id, width, height, ...} answers {code, msg, ad} with the list's entry of that unit
 * (code 404 when the list has none): an HTML creative of the asked size with a link (the entry's
 * "link", or its landing page /land/&lt;unit&gt;, or /apk/&lt;package&gt;.apk for action 6), a close control for
 * "close": true, a &lt;video&gt; for "video": true, the video-event script /js/adtalos.js, and trackers
 * /t/&lt;unit&gt;/&lt;event&gt; that carry the SDK's macros; an entry's "url" (a page to load instead, or null) is passed on. Tracker hits ("unit/event?query"), ad requests and
 * POST /log bodies are recorded. /apk/&lt;package&gt;.apk is an app of that package, built with aapt.
 */
public class AdtalosServer {
    public final List<String> hits = new CopyOnWriteArrayList<>();
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> logs = new CopyOnWriteArrayList<>();

    private static final String videoScript = "(function(){var v=document.getElementsByTagName('video')[0];if(!v)return;"
            + "var t=window.adtalosVideoEventTrigger,started=false;"
            + "v.addEventListener('loadedmetadata',function(){t.callOnVideoLoad(JSON.stringify({currentTime:v.currentTime,"
            + "duration:v.duration,videoWidth:v.videoWidth,videoHeight:v.videoHeight,autoplay:v.autoplay,muted:v.muted,volume:v.volume}));});"
            + "v.addEventListener('playing',function(){if(!started){started=true;t.callOnVideoStart();}});"
            + "v.addEventListener('play',function(){t.callOnVideoPlay();});v.addEventListener('pause',function(){t.callOnVideoPause();});"
            + "v.addEventListener('timeupdate',function(){t.callOnVideoTimeUpdate(v.currentTime,v.duration);});"
            + "v.addEventListener('volumechange',function(){t.callOnVideoVolumeChange(v.volume,v.muted);});"
            + "v.addEventListener('ended',function(){t.callOnVideoEnd();var c=document.getElementById('close');if(c)c.style.display='block';});"
            + "v.addEventListener('error',function(){t.callOnVideoError();});v.addEventListener('stalled',function(){t.callOnVideoBreak();});})();";

    private final JSONArray ads;
    private final HttpServer server;

    public AdtalosServer(String adList) throws Exception {
        ads = new JSONArray(adList);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            if (path.equals("/ad")) {
                JSONObject request = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                requests.add(request);
                send(ex, 200, "application/json", answer(request).toString());
            } else if (path.equals("/log")) {
                logs.add(new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(ex, 204, null, null);
            } else if (path.startsWith("/t/")) {
                hits.add(path.substring(3) + (query == null ? "" : "?" + query));
                send(ex, 204, null, null);
            } else if (path.startsWith("/land/")) {
                send(ex, 200, "text/html", "<html><body><h1>" + path.substring(6) + "</h1></body></html>");
            } else if (path.equals("/js/adtalos.js")) {
                send(ex, 200, "application/javascript", videoScript);
            } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                byte[] apk = buildApk(path.substring(5, path.length() - 4));
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, apk.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(apk);
                }
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        String unit = request.optString("unit_id");
        JSONObject entry = null;
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).optString("unit_id").equals(unit)) {
                entry = ads.getJSONObject(i);
            }
        }
        if (entry == null) {
            return new JSONObject().put("code", 404).put("msg", "no ad for unit " + unit);
        }
        String base = url();
        int action = entry.optInt("action", 1);
        String pkg = entry.optString("package_name", "com.example.game");
        String link = entry.optString("link", action == 6 ? base + "/apk/" + pkg + ".apk"
                : base + "/land/" + unit + "?down={xy_sdk_click_down_x},{xy_sdk_click_down_y}");
        boolean video = entry.optBoolean("video");
        String html = "<div style=\"width:" + request.optInt("width") + "px;height:" + request.optInt("height")
                + "px;background:" + entry.optString("color", "#3366cc") + "\"><a href=\"" + link + "\">"
                + entry.optString("title", "Ad " + unit) + "</a>"
                + (video ? "<video src=\"" + base + "/video/" + unit + ".mp4\" autoplay muted playsinline></video>" : "")
                + (entry.optBoolean("close") ? "<a id=\"close\" href=\"javascript:adtalos.dispatch('close','')\""
                + (video ? " style=\"display:none\"" : "") + ">X</a>" : "") + "</div>";
        String trackerBase = base + "/t/" + unit + "/";
        JSONObject ad = new JSONObject()
                .put("action", action).put("html", html)
                .put("target_url", entry.optString("target_url", link)).put("url", entry.opt("url"))
                .put("deeplink_url", entry.optString("deeplink_url", ""))
                .put("package_name", action == 6 ? pkg : "")
                .put("refresh_interval", entry.optInt("refresh_interval"))
                .put("contains_video", video)
                .put("use_remote_script", true).put("script_url", base + "/js/adtalos.js")
                .put("impression_trackers", new JSONArray().put(trackerBase + "impression?w={xy_sdk_width}&h={xy_sdk_height}&visible={xy_sdk_visible}"))
                .put("click_trackers", new JSONArray().put(trackerBase + "click?down={xy_sdk_click_down_x},{xy_sdk_click_down_y}"
                        + "&up={xy_sdk_click_up_x},{xy_sdk_click_up_y}&after={xy_sdk_reporting_interval}"));
        for (String event : new String[]{"video_play_begin", "video_play_ended", "video_play_break", "download_begin", "download_ended", "installed"}) {
            ad.put(event + "_trackers", new JSONArray().put(trackerBase + event + (event.equals("video_play_ended") ? "?time={xy_sdk_video_time}" : "")));
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("ad", ad);
    }

    private static byte[] buildApk(String pkg) throws Exception {
        File dir = Files.createTempDirectory("adtalos-apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\" android:versionCode=\"3\"><application><activity android:name=\".Main\"/></application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "app.apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        return Files.readAllBytes(apk.toPath());
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws Exception {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
