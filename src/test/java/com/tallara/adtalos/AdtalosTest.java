package com.tallara.adtalos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Adtalos SDK in the started app, against its replacement ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdtalosTest {
    static AdtalosServer server;

    Application app;
    final List<String> events = new ArrayList<>();

    final Listener listener = new Listener() {
        public void onImpressionReceivedError(int code, String message) { events.add("error " + code); }
        public void onFailedToLoad(Exception ex) { events.add("failed " + ex.getLocalizedMessage()); }
        public void onLoaded() { events.add("loaded"); }
        public void onRendered() { events.add("rendered"); }
        public void onImpressionFailed() { events.add("impressionFailed"); }
        public void onImpressionFinished() { events.add("impression"); }
        public void onClicked() { events.add("clicked"); }
        public void onOpened() { events.add("opened"); }
        public void onClosed() { events.add("closed"); }
        public void onLeftApplication() { events.add("left"); }
    };

    @Before
    public void startSdk() throws Exception {
        if (server == null) {
            server = new AdtalosServer("[{unit_id:'banner', title:'Banner'}, {unit_id:'native'},"
                    + " {unit_id:'inter', close:true}, {unit_id:'video', video:true, close:true}, {unit_id:'splash'},"
                    + " {unit_id:'apk', action:6, package_name:'com.example.game'}, {unit_id:'page', url:null}]");
        }
        System.setProperty("adtalos.api", server.url());
        server.hits.clear();
        server.logs.clear();
        app = RuntimeEnvironment.getApplication();
        // the SDK starts once per process; Robolectric makes a new app for each test in one process
        Field initialized = SDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        Robolectric.setupContentProvider(InitProvider.class);
    }

    void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out; events " + events + ", hits " + server.hits + ", logs " + server.logs, condition.getAsBoolean());
    }

    void waitForHit(String prefix) throws Exception {
        waitFor(() -> server.hits.stream().anyMatch(h -> h.startsWith(prefix)));
    }

    String hit(String prefix) {
        return server.hits.stream().filter(h -> h.startsWith(prefix)).findFirst().orElse(null);
    }

    static WebView webViewOf(android.view.View view) {
        return (WebView) ((ViewGroup) view).getChildAt(0);
    }

    static void pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object js(WebView webView, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    View attachedView(Size size) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.setSize(size);
        view.setListener(listener);
        activity.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Test
    public void initRunsAtAppStart() throws Exception {
        assertSame(app, SDK.getAppContext());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED)));

        // a crash is reported and handed on to the handler that was there before
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("boom", passedOn.get(0).getMessage());
        waitFor(() -> server.logs.stream().anyMatch(l -> l.optString("error").contains("boom")));
    }

    @Test
    public void bannerLoadsRendersAndReportsItsImpression() throws Exception {
        View view = attachedView(Size.BANNER);
        view.load("banner");
        waitFor(() -> events.contains("loaded"));
        WebView webView = webViewOf(view);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(">Banner</a>"));
        // the request carried the banner's size in pixels and the device facts
        assertEquals(320, server.requests.get(server.requests.size() - 1).getInt("width"));
        assertTrue(server.requests.get(server.requests.size() - 1).has("battery"));
        // the creative's page reaches no file across origins and loads no plain http into an https page
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        pageLoaded(webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForHit("banner/impression");
        assertTrue(hit("banner/impression"), hit("banner/impression").contains("visible=true"));
        waitFor(() -> events.contains("impression"));
        assertEquals(List.of("loaded", "rendered", "impression"), events);
    }

    @Test
    public void bannerFromXmlTakesItsUnitAndSize() {
        View view = new View(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.unit_id, "banner").addAttribute(R.attr.unit_size, "banner_size").build());
        assertEquals("banner", view.getUnitId());
        assertSame(Size.BANNER, view.getSize());

        // a layer type in the layout is set from the super constructor, before the web view exists; then after destroy
        View layered = new View(app, Robolectric.buildAttributeSet().addAttribute(android.R.attr.layerType, "software").build());
        assertEquals(android.view.View.LAYER_TYPE_SOFTWARE, layered.getLayerType());
        layered.destroy();
        layered.setLayerType(android.view.View.LAYER_TYPE_NONE, null);
    }

    @Test
    public void adWithANullUrlShowsItsHtml() throws Exception {
        View view = attachedView(Size.BANNER);
        view.load("page");
        waitFor(() -> events.contains("loaded"));
        WebView webView = webViewOf(view);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(">Ad page</a>"));
    }

    @Test
    public void failedLoadIsRetriedWithBackoff() throws Exception {
        View view = attachedView(Size.BANNER);
        view.autoRetry(2);
        view.load("nothing");
        waitFor(() -> events.size() == 1);
        assertEquals("failed 404:no ad for unit nothing", events.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> events.size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> events.size() == 4);
        assertEquals("impressionFailed", events.get(3));
        assertEquals(3, server.requests.stream().filter(r -> r.optString("unit_id").equals("nothing")).count());
    }

    @Test
    public void nativeAdLoadsWithoutRenderingUntilShown() throws Exception {
        View view = attachedView(Size.NATIVE_16TO9);
        view.load("native", false);
        waitFor(() -> events.contains("loaded"));
        WebView webView = webViewOf(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());

        view.render();
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        pageLoaded(webView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(events.contains("impression"));
        view.impressionReport();
        waitForHit("native/impression");
        waitFor(() -> events.contains("impression"));
    }

    @Test
    public void clickOpensTheLandingPageAndReportsTheClickWithItsMacros() throws Exception {
        View view = attachedView(Size.BANNER);
        view.load("banner");
        waitFor(() -> events.contains("loaded"));
        WebView webView = webViewOf(view);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        pageLoaded(webView);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        String link = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\"", html.indexOf("href=\"") + 6));

        // a navigation without a tap is the page's own
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 12, 22, 0));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));

        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.url() + "/land/banner?down=10,20", landing.getDataString());
        assertEquals(1, new AdData(landing.getStringExtra("data")).getAction());
        waitForHit("banner/click");
        assertTrue(hit("banner/click"), hit("banner/click").startsWith("banner/click?down=10,20&up=12,22&after="));
        waitFor(() -> events.contains("opened"));
        assertTrue(events.contains("clicked"));
        // the page's own later navigation is no second click
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertNull(shadowOf(app).getNextStartedActivity());

        // back from the landing page
        view.onWindowFocusChanged(true);
        waitFor(() -> events.contains("closed"));
    }

    @Test
    public void eachActionCodeHasItsOwnEffect() throws Exception {
        EventCenter center = new EventCenter();
        java.util.HashMap<String, String> macros = new java.util.HashMap<>();
        macros.put("{xy_sdk_click_down_x}", "5");
        String page = server.url() + "/land/banner?x={xy_sdk_click_down_x}";
        Object[][] cases = {
                {1, page, LandingPageActivity.class.getName(), server.url() + "/land/banner?x=5"},
                {2, page, Intent.ACTION_VIEW, server.url() + "/land/banner?x=5"},
                {3, "geo:0,0?q=shop", Intent.ACTION_VIEW, "geo:0,0?q=shop"},
                {4, "tel:10086", Intent.ACTION_VIEW, "tel:10086"},
                {5, page, null, null},
                {7, page, Intent.ACTION_VIEW, "game://open"},
                {8, page, null, null},
                {9, server.url() + "/t/banner/handled", null, null},
        };
        for (Object[] c : cases) {
            AdData ad = new AdData("{action:" + c[0] + ", deeplink_url:'game://open'}");
            assertTrue("action " + c[0], WebViewHelper.handleAction(app, center, "banner", ad, (String) c[1], true, macros));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (c[2] == null) {
                assertNull("action " + c[0], started);
            } else {
                assertEquals(c[2], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
                assertEquals(c[3], started.getDataString());
            }
        }
        waitForHit("banner/handled");

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(WebViewHelper.handleAction(app, center, "apk", new AdData("{action:6}"), server.url() + "/apk/com.example.game.apk", true, macros));
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertFalse(WebViewHelper.handleAction(app, center, "banner", new AdData("{action:0}"), page, true, macros));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void landingPageShowsTheUrlWithItsMenuAndClosesOnAnAppLink() throws Exception {
        String url = server.url() + "/land/banner";
        Intent intent = new Intent(app, LandingPageActivity.class).setData(Uri.parse(url)).putExtra("data", "{action:1}");
        LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        android.view.Menu menu = new android.widget.PopupMenu(page, webView).getMenu();
        assertTrue(page.onCreateOptionsMenu(menu));
        page.onPrepareOptionsMenu(menu);
        for (int id : new int[]{R.id.action_back, R.id.action_forward, R.id.action_refresh, R.id.action_close}) {
            assertNotNull(menu.findItem(id).getIcon());
        }
        assertFalse(menu.findItem(R.id.action_back).isEnabled());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url + "/next"));
        assertFalse(page.isFinishing());

        // an app link leaves the page for the app, and the page closes
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "game://open"));
        assertEquals("game://open", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());

        LandingPageActivity other = Robolectric.buildActivity(LandingPageActivity.class, intent).setup().get();
        other.onOptionsItemSelected(menu.findItem(R.id.action_close));
        assertTrue(other.isFinishing());
    }

    @Test
    public void downloadRunsThroughInstallAndAnInstalledAppIsOpenedInstead() throws Exception {
        View view = attachedView(Size.BANNER);
        view.load("apk");
        waitFor(() -> events.contains("loaded"));
        WebView webView = webViewOf(view);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        pageLoaded(webView);
        String apkUrl = server.url() + "/apk/com.example.game.apk";
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, apkUrl));
        waitForHit("apk/download_begin");

        // the download manager fetches the file and says it is done
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = 0;
        while (shadowOf(downloads).getRequest(id) == null) assertTrue(++id < 100);
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(apkUrl, request.getUri().toString());
        java.io.File file = new java.io.File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (java.io.InputStream in = new java.net.URL(apkUrl).openStream()) {
            java.nio.file.Files.write(file.toPath(), in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        waitForHit("apk/download_ended");
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(file.getPath(), installer.getData().getPath());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        waitForHit("apk/installed");

        // now installed: a click opens the app
        android.content.ComponentName main = new android.content.ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        DownloadHandler.startDownload(Uri.parse(apkUrl), new AdData("{action:6, package_name:'com.example.game'}"));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void downloadRecordSurvivesARestart() throws Exception {
        new DownloadRecordStore(app).open().save("http://host/a.apk", 7, "com.example.game", 3);
        java.io.File prefs = new java.io.File(app.getDataDir(), "shared_prefs/adtalos_downloads.xml");
        waitFor(prefs::exists);
        DownloadRecordStore.DownloadRecord record = new DownloadRecordStore(app).open().find("http://host/a.apk");
        assertEquals(7, record.downloadId);
        assertEquals("com.example.game", record.packageName);
        assertEquals(3, record.versionCode);
        assertNull(new DownloadRecordStore(app).open().find("http://host/b.apk"));
    }

    ActivityController<AdActivity> show(Controller controller) {
        controller.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    @Test
    public void interstitialSplashAndRewardedVideoShowFullScreenAndClose() throws Exception {
        Controller interstitial = new Controller("inter", 0);
        interstitial.setListener(listener);
        interstitial.load();
        waitFor(interstitial::isLoaded);
        ActivityController<AdActivity> shown = show(interstitial);
        WebView webView = webViewOf(((ViewGroup) shown.get().findViewById(android.R.id.content)).getChildAt(0));
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        pageLoaded(webView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForHit("inter/impression");
        js(webView, "adtalos", "dispatch", "close", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        assertEquals(List.of("loaded", "opened", "rendered", "impression", "closed"), events);
        assertFalse(interstitial.isLoaded());

        events.clear();
        Controller splash = new Controller("splash", 1);
        splash.setListener(listener);
        splash.load();
        waitFor(splash::isLoaded);
        shown = show(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        assertEquals("closed", events.get(events.size() - 1));

        events.clear();
        List<String> video = new ArrayList<>();
        Controller rewarded = new Controller("video", 2);
        rewarded.setListener(listener);
        rewarded.setVideoListener(new VideoRecorder(video));
        rewarded.load();
        waitFor(rewarded::isLoaded);
        shown = show(rewarded);
        WebView videoView = webViewOf(((ViewGroup) shown.get().findViewById(android.R.id.content)).getChildAt(0));
        waitFor(() -> shadowOf(videoView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(videoView).getLastLoadDataWithBaseURL().data.contains("<video"));
        js(videoView, VideoController.triggerName, "callOnVideoStart");
        shown.get().onBackPressed(); // no closing, so no reward, before the video ends
        assertFalse(shown.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // back right as the video ends: the ad closes before its end event is delivered
        js(videoView, VideoController.triggerName, "callOnVideoEnd");
        shown.get().onBackPressed();
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "end"), video);
        assertTrue(events.contains("closed"));
    }

    static class VideoRecorder implements VideoListener {
        final List<String> seen;
        VideoRecorder(List<String> seen) { this.seen = seen; }
        public void onVideoBreak() { seen.add("break"); }
        public void onVideoEnd() { seen.add("end"); }
        public void onVideoError() { seen.add("error"); }
        public void onVideoLoad(VideoController.Metadata metadata) { seen.add("load " + metadata.getDuration()); }
        public void onVideoPause() { seen.add("pause"); }
        public void onVideoPlay() { seen.add("play"); }
        public void onVideoStart() { seen.add("start"); }
        public void onVideoTimeUpdate(double currentTime, double duration) { seen.add("time " + currentTime); }
        public void onVideoVolumeChange(double volume, boolean muted) { seen.add("muted " + muted); }
    }

    @Test
    public void videoIsControlledAndTrackedAndCustomEventsReachTheirListeners() throws Exception {
        View view = attachedView(Size.NATIVE_16TO9);
        List<String> video = new ArrayList<>();
        view.getVideoController().setVideoListener(new VideoRecorder(video));
        view.load("video");
        waitFor(() -> events.contains("loaded"));
        WebView webView = webViewOf(view);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        pageLoaded(webView);
        VideoController controller = view.getVideoController();
        assertTrue(controller.hasVideo());
        controller.play();
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("[0].play();"));
        controller.mute(true);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("[0].muted = true;"));
        controller.pause();
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("[0].pause();"));

        String trigger = VideoController.triggerName;
        js(webView, trigger, "callOnVideoLoad", "{currentTime:0,duration:15,videoWidth:640,videoHeight:360,autoplay:true,muted:true,volume:1}");
        js(webView, trigger, "callOnVideoStart");
        assertTrue(controller.isPlaying());
        waitForHit("video/video_play_begin");
        js(webView, trigger, "callOnVideoTimeUpdate", 15.0, 15.0);
        js(webView, trigger, "callOnVideoEnd");
        assertTrue(controller.isEnded());
        assertEquals(360, controller.getMetadata().getVideoHeight(), 0);
        waitForHit("video/video_play_ended?time=15.0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("load 15.0", "start", "time 15.0", "end"), video);

        view.setCustomListener("reward", args -> events.add("reward " + args));
        view.setDefaultCustomListener((name, args) -> events.add(name + ":" + args));
        js(webView, "adtalos", "dispatch", "reward", "5");
        js(webView, "adtalos", "dispatch", "other", "x");
        view.setOnCloseListener(() -> events.add("close asked"));
        js(webView, "adtalos", "dispatch", "close", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.containsAll(List.of("reward 5", "other:x", "close asked")));
        assertEquals(android.view.View.VISIBLE, view.getVisibility());
        view.setOnCloseListener(null);
        js(webView, "adtalos", "dispatch", "close", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, view.getVisibility());
    }

    @Test
    public void httpClientRunsInterceptorsFollowsRedirectsAndAnswersOnTheMainThread() throws Exception {
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/moved")) { // a relative Location
                ex.getResponseHeaders().set("Location", "r/0");
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
            int step = path.startsWith("/r/") ? Integer.parseInt(path.substring(3)) : -1;
            byte[] body = (step > 0 ? "" : step == 0 ? ex.getRequestHeaders().getFirst("Cookie") + " " + ex.getRequestHeaders().getFirst("X-Via") : "broken").getBytes();
            if (step > 0) {
                ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + http.getAddress().getPort() + "/r/" + (step - 1));
                ex.getResponseHeaders().set("Set-Cookie", "step=" + step);
            }
            ex.sendResponseHeaders(step > 0 ? 302 : step == 0 ? 200 : 500, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            List<String> trace = new ArrayList<>();
            HttpClient client = new HttpClient();
            client.addInterceptor((request, next) -> {
                trace.add("outer");
                request.setHeaders(java.util.Collections.singletonMap("X-Via", "outer"));
                HttpResponse response = next.intercept(request);
                trace.add("outer done");
                return response;
            });
            client.addInterceptor((request, next) -> {
                trace.add("inner " + request.getHeaders().get("X-Via"));
                return next.intercept(request);
            });
            HttpResponse response = client.execute("GET", base + "/r/3", (byte[]) null, null);
            assertEquals(200, response.getStatusCode());
            assertEquals("step=1 outer", response.getBodyString());
            assertEquals(List.of("outer", "inner outer", "outer done"), trace);
            assertEquals(200, client.execute("GET", base + "/moved", (byte[]) null, null).getStatusCode());

            try {
                client.execute("GET", base + "/r/7", (byte[]) null, null);
                throw new AssertionError("more than five redirects must fail");
            } catch (java.io.IOException e) {
                assertEquals("Circular redirection", e.getMessage());
            }
            HttpResponse broken = client.execute("GET", base + "/broken", (byte[]) null, null);
            assertEquals(500, broken.getStatusCode());
            assertEquals("broken", broken.getBodyString());

            List<Boolean> onMain = new ArrayList<>();
            client.getOnMainThread(base + "/r/0", (answer, e) -> onMain.add(Looper.myLooper() == Looper.getMainLooper() && answer.getStatusCode() == 200));
            waitFor(() -> !onMain.isEmpty());
            assertTrue(onMain.get(0));
        } finally {
            http.stop(0);
        }
    }
}
