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
                    + " {unit_id:'apk', action:6, package_name:'com.example.game'}]");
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
        assertTrue("timed out; events " + events + ", hits " + server.hits, condition.getAsBoolean());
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
}
