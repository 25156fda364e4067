package com.jh.adapters;

import static com.jh.sdk.Mediation.config;
import static com.jh.sdk.Mediation.count;
import static com.jh.sdk.Mediation.find;
import static com.jh.sdk.Mediation.idle;
import static com.jh.sdk.Mediation.setConfig;
import static com.jh.sdk.Mediation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.Mediation;
import com.jh.servers.DAUReportServer;
import com.joomob.JoomobCreativeServer;
import com.joomob.widget.MonitorView;
import com.velrivex.fzqcc.GameAct;

import mobi.oneway.OnewayEventServer;
import mobi.oneway.export.channel.AdChannelRegistry;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** OneWay and Uniplay/Joomob ads as the game gets them through the mediation. */
@RunWith(RobolectricTestRunner.class)
public class OneWayUniplayTest {
    static DAUReportServer reports;
    static OnewayEventServer onewayEvents;
    static JoomobCreativeServer creatives;
    GameAct act;
    Mediation.Events events = new Mediation.Events();

    @BeforeClass
    public static void startServers() throws IOException {
        // a start splash of an earlier test that never ran the looper times out within 5 s of real
        // time, and the game then removes the current splash: let that happen before these tests
        Mediation.sleep(5000);
        reports = new DAUReportServer();
        onewayEvents = new OnewayEventServer();
        creatives = new JoomobCreativeServer();
    }

    @AfterClass
    public static void stopServers() throws IOException {
        reports.stop();
        onewayEvents.stop();
        creatives.stop();
    }

    @Before
    public void startGame() {
        act = Robolectric.buildActivity(GameAct.class).setup().get();
        idle(6000);
        // the start's splash is over: its late callbacks must not remove a test's splash
        DAUAdzManager.getInstance().removeSplash(act);
        reports.reports.clear();
        AdChannelRegistry.getChannels(null).clear();
    }

    static String plat(int platId, String idVals) {
        return "'platformId':" + platId + ",'idVals':'" + idVals + "','priority':1,'timesLimit':'0,0,0,0'";
    }

    private ViewGroup splashContainer() {
        ViewGroup container = new RelativeLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        return container;
    }

    @Test
    public void oneWayVideoPaysItsRewardAndItsEventsReachTheEventServer() {
        setConfig(config(4, "VIDEO", ",'reqTimeout':10", plat(707, "ow-publish-1")));
        DAUAdzManager.getInstance().initVideo(act, events);
        idle(1000);
        assertTrue(DAUAdzManager.getInstance().isVideoReady());
        DAUAdzManager.getInstance().showVideo();
        idle(1000);
        // "fail": the only video is shown, none is left loaded; then the reload
        assertEquals(Arrays.asList("loaded", "fail", "started", "completed", "rewarded", "close", "loaded"), events.list.subList(0, 7));
        waitFor(() -> onewayEvents.events.size() >= 5);
        List<String> tracked = new ArrayList<>();
        onewayEvents.events.forEach(e -> tracked.add(e.optString("event")));
        assertEquals(Arrays.asList("ready", "show", "end", "close", "ready"), tracked.subList(0, 5));
    }

    @Test
    public void uniplayVideoVideoInterstitialAndSplashShow() {
        setConfig(config(4, "VIDEO", ",'reqTimeout':10", plat(114, "up-app-1")));
        DAUAdzManager.getInstance().initVideo(act, events);
        idle(1000);
        DAUAdzManager.getInstance().showVideo();
        idle(1000);
        assertEquals(Arrays.asList("loaded", "fail", "started", "completed", "rewarded", "close", "loaded"), events.list);

        events.list.clear();
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10", plat(706, "jm-app-1,jm-pid-1")));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        idle(1000);
        assertTrue(DAUAdzManager.getInstance().isInterstitialReady("game"));
        DAUAdzManager.getInstance().showInterstitial("game");
        idle(1000);
        // "fail": the reload at the show finds the only video shown; it loads again after the close
        assertEquals(Arrays.asList("receive", "fail", "show", "close", "receive"), events.list);

        events.list.clear();
        ViewGroup container = splashContainer();
        setConfig(config(2, "SPLASH", ",'reqTimeout':5,'rotaTimeout':5", plat(114, "up-app-1,up-pid-1")));
        DAUAdzManager.getInstance().showSplash(container, act, events);
        idle(1000);
        assertEquals(Arrays.asList("receive", "show"), events.list);
        container.getChildAt(0).performClick();
        idle(5000);
        assertEquals(Arrays.asList("receive", "show", "click", "close"), events.list);
    }

    @Test
    public void joomobFeedAdsShowAsNativeBannerInterstitialAndSplash() {
        setConfig(config(3, "NATIVE_BIG", ",'reqTimeout':5", plat(114, "jm-app-1,jm-pid-1")));
        DAUAdzManager.getInstance().requestNativeAds("NATIVE_BIG", 1, act, events);
        idle(1000);
        assertEquals("Uniplay", events.ads.get(0).getContent().get("company"));
        FrameLayout slot = new FrameLayout(act);
        act.addContentView(slot, new ViewGroup.LayoutParams(-1, 300));
        events.ads.get(0).onShowNativeAd(slot);
        idle(500);
        find(slot, MonitorView.class).performClick();
        waitFor(() -> count(reports, "4", "9003", 114) == 1);
        assertEquals(1, count(reports, "3", "9003", 114));

        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", plat(705, "jm-app-1,jm-pid-1")));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        waitFor(() -> count(reports, "3", "9000", 705) == 1);
        assertNotNull(find(act.getWindow().getDecorView(), MonitorView.class));

        Mediation.Events inters = new Mediation.Events();
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10", plat(705, "jm-app-1,jm-pid-1")));
        DAUAdzManager.getInstance().initInterstitial(act, inters);
        waitFor(() -> DAUAdzManager.getInstance().isInterstitialReady("game"));
        DAUAdzManager.getInstance().showInterstitial("game");
        idle(500);
        assertEquals(Arrays.asList("receive", "show"), inters.list.subList(0, 2));

        events = new Mediation.Events();
        ViewGroup container = splashContainer();
        setConfig(config(2, "SPLASH", ",'reqTimeout':5,'rotaTimeout':5,'splaClickSkip':1,'splaMaxShowTm':3", plat(705, "jm-app-1,jm-pid-1")));
        DAUAdzManager.getInstance().showSplash(container, act, events);
        waitFor(() -> events.list.contains("show"));
        assertNotNull(find(container, MonitorView.class));
        waitFor(() -> events.list.contains("close")); // its own count-down, in real seconds
        assertEquals(Arrays.asList("receive", "show", "close"), events.list);
    }

    @Test
    public void emptyIdsFailTheUniplayRequest() {
        ViewGroup container = splashContainer();
        setConfig(config(2, "SPLASH", ",'reqTimeout':5,'rotaTimeout':5", plat(114, ",up-pid-1")));
        DAUAdzManager.getInstance().showSplash(container, act, events);
        idle(500);
        assertEquals(Arrays.asList("fail"), events.list);

        events.list.clear();
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10", plat(706, ",jm-pid-1")));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        idle(1000);
        Mediation.sleep(1000);
        assertEquals(0, count(reports, "1", "9002", 114) + count(reports, "1", "9001", 706));
    }
}
