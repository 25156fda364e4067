package com.jh.adapters;

import static com.jh.sdk.Mediation.config;
import static com.jh.sdk.Mediation.find;
import static com.jh.sdk.Mediation.idle;
import static com.jh.sdk.Mediation.setConfig;
import static com.jh.sdk.Mediation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jh.config.DAUVideoConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.Mediation;
import com.qq.e.ads.banner.BannerView;
import com.tallara.adtalos.AdActivity;
import com.tallara.adtalos.AdtalosServer;
import com.tallara.adtalos.InitProvider;
import com.tallara.adtalos.LandingPageActivity;
import com.tallara.adtalos.SDK;
import com.tallara.adtalos.View;
import com.velrivex.fzqcc.GameAct;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.atomic.AtomicBoolean;

/** The five Adtalos adapters serving the game through the mediation (platId 683), against the ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdtaloAdaptersTest {
    static AdtalosServer server;
    Application app;
    GameAct act;
    Mediation.Events events = new Mediation.Events();

    static String plat(String unit) {
        return "'platformId':683,'idVals':'1110000000," + unit + "','priority':1,'timesLimit':'0,0,0,0'";
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AdtalosServer("[{unit_id:'b1'}, {unit_id:'i1', close:true}, {unit_id:'s1'},"
                + " {unit_id:'v1', video:true, close:true}, {unit_id:'n1'}]");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() throws Exception {
        System.setProperty("adtalos.api", server.url());
        app = RuntimeEnvironment.getApplication();
        // the SDK starts once per process; Robolectric makes a new app for each test in one process
        Field initialized = SDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        Robolectric.setupContentProvider(InitProvider.class);
        act = Robolectric.buildActivity(GameAct.class).setup().get();
        idle(6000);
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    static WebView pageLoaded(View view) {
        WebView webView = (WebView) view.getChildAt(0);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        idle(1100);
        return webView;
    }

    static void js(WebView webView, String name, String method) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, m.getParameterCount() == 0 ? new Object[0] : new Object[]{"close", ""});
            }
        }
    }

    ActivityController<AdActivity> shownFullScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    @Test
    public void bannerShowsTheServersAdAndAClickOpensItsLandingPage() {
        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", plat("b1")));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        waitFor(() -> find(act.getWindow().getDecorView(), View.class) != null);
        View banner = find(act.getWindow().getDecorView(), View.class);
        WebView webView = pageLoaded(banner);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("/land/b1"));
        waitFor(() -> server.hits.stream().anyMatch(h -> h.startsWith("b1/impression")));
        assertEquals(List.of("receive", "show"), events.list);

        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 3, 4, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 3, 4, 0));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url() + "/land/b1?down={xy_sdk_click_down_x},{xy_sdk_click_down_y}");
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.url() + "/land/b1?down=3,4", landing.getDataString());
        waitFor(() -> server.hits.stream().anyMatch(h -> h.startsWith("b1/click?down=3,4")));
        waitFor(() -> events.list.contains("click"));
    }

    @Test
    public void anEmptyUnitFailsSoTheNextPlatformServes() {
        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", plat(""),
                "'platformId':101,'idVals':'1110000000,2000000000000101','priority':2,'timesLimit':'0,0,0,0'"));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        waitFor(() -> find(act.getWindow().getDecorView(), BannerView.class) != null);
        assertNotNull(find(act.getWindow().getDecorView(), BannerView.class));
    }

    @Test
    public void interstitialSplashAndVideoShowFullScreenAndTheVideoPaysItsReward() throws Exception {
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10", plat("i1")));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        waitFor(() -> DAUAdzManager.getInstance().isInterstitialReady("game"));
        DAUAdzManager.getInstance().showInterstitial("game");
        ActivityController<AdActivity> shown = shownFullScreen();
        WebView webView = pageLoaded(find(shown.get().getWindow().getDecorView(), View.class));
        js(webView, "adtalos", "dispatch");
        idle(100);
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        idle(500);
        assertEquals(List.of("show", "close"), events.list.stream().filter(e -> e.equals("show") || e.equals("close")).collect(Collectors.toList()));

        events.list.clear();
        ViewGroup container = new RelativeLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        setConfig(config(2, "SPLASH", ",'reqTimeout':5", plat("s1")));
        DAUAdzManager.getInstance().showSplash(container, act, events);
        waitFor(() -> events.list.contains("show"));
        shown = shownFullScreen();
        idle(5000);
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        idle(500);
        assertEquals(List.of("show", "close"), events.list.stream().filter(e -> e.equals("show") || e.equals("close")).collect(Collectors.toList()));

        events.list.clear();
        setConfig(config(4, "VIDEO", ",'reqTimeout':10", plat("v1")));
        DAUAdzManager.getInstance().initVideo(act, events);
        waitFor(() -> DAUAdzManager.getInstance().isVideoReady());
        DAUAdzManager.getInstance().showVideo();
        shown = shownFullScreen();
        webView = pageLoaded(find(shown.get().getWindow().getDecorView(), View.class));
        js(webView, "adtalosVideoEventTrigger", "callOnVideoStart");
        js(webView, "adtalosVideoEventTrigger", "callOnVideoEnd");
        js(webView, "adtalos", "dispatch");
        idle(100);
        shown.pause().stop().destroy();
        idle(500);
        assertTrue(events.list.toString(), events.list.containsAll(List.of("loaded", "started", "completed", "rewarded", "close")));
        assertTrue(events.list.indexOf("rewarded") < events.list.indexOf("close"));
    }

    @Test
    public void videoAdapterIsNotLoadedBeforeItsRequestNorAfterItsTimeOut() {
        setConfig(config(4, "VIDEO", ",'reqTimeout':10", plat("v1")));
        DAUVideoConfig zone = (DAUVideoConfig) DAUAdzManager.getInstance().getConfig(4);
        AdtaloVideoAdapter adapter = new AdtaloVideoAdapter(act, zone, zone.adPlatDistribConfigs.get(0), null);
        assertFalse(adapter.isLoaded());
        adapter.startloadVideo();
        waitFor(adapter::isLoaded);
        assertTrue(adapter.isLoaded());
        adapter.requestTimeOut();
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void nativeAdArrivesAsAViewAndReportsItsShow() {
        setConfig(config(3, "NATIVE_BIG", ",'reqTimeout':5", plat("n1")));
        DAUAdzManager.getInstance().requestNativeAds("NATIVE_BIG", 1, act, events);
        waitFor(() -> events.ads != null);
        assertEquals("AdtaloAd", events.ads.get(0).getContent().get("company"));
        View view = (View) events.ads.get(0).getContent().get("parent_view");
        act.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        events.ads.get(0).onShowNativeAd(view);
        pageLoaded(view);
        waitFor(() -> server.hits.stream().anyMatch(h -> h.startsWith("n1/impression")));
    }
}
