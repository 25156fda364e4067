package com.jh.controllers;

import static com.jh.sdk.Mediation.config;
import static com.jh.sdk.Mediation.count;
import static com.jh.sdk.Mediation.find;
import static com.jh.sdk.Mediation.idle;
import static com.jh.sdk.Mediation.setConfig;
import static com.jh.sdk.Mediation.sleep;
import static com.jh.sdk.Mediation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.adapters.GDTInters2VideoAdapter;
import com.jh.config.DAUInterstitialConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.Mediation;
import com.jh.servers.DAUReportServer;
import com.joomob.JoomobCreativeServer;
import com.qq.e.ads.banner.BannerView;
import com.velrivex.fzqcc.GameAct;
import com.weltaria.ad.FeedAdsType;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** The rules the mediation's jobs rest on, with zones set by the tests. */
@RunWith(RobolectricTestRunner.class)
public class MediationRulesTest {
    static final String PLAT_101 = "'platformId':101,'idVals':'1110000000,2000000000000101','priority':1,'timesLimit':'0,0,0,0'";
    static final String PLAT_672 = "'platformId':672,'idVals':'1110000000,2000000000000672','priority':2,'timesLimit':'0,0,0,0'";
    static DAUReportServer server;
    GameAct act;
    Mediation.Events events = new Mediation.Events();

    static class PrivateId {
        private static final int ADPLAT_ID = 683;
    }

    static class SecondId {
        public static final int ADPLAT_ID = 101;
        public static final int ADPLAT_ID2 = 672;
    }

    static class DbtApi {
        public static final boolean IS_DBT_API = true;
    }

    static class DbtApiVideoInters {
        public static final boolean IS_DBT_API = true;
        public static final boolean IS_VIDEO_INTERS = true;
    }

    @BeforeClass
    public static void startServer() throws IOException {
        server = new DAUReportServer();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
    }

    @Before
    public void startGame() {
        act = Robolectric.buildActivity(GameAct.class).setup().get();
        idle(6000);
        server.reports.clear();
    }

    @After
    public void clearNoFill() {
        System.clearProperty("gdt.nofill");
    }

    @Test
    public void adapterClassIsFoundByPlatIdPrivateIdsAndDbtApiIds() {
        DAUBannerController c = new DAUBannerController(null, act, events);
        c.adapters = Arrays.asList(DbtApiVideoInters.class, PrivateId.class, SecondId.class, DbtApi.class);
        assertSame(PrivateId.class, c.getClassByAdPlatId(683));
        assertSame(SecondId.class, c.getClassByAdPlatId(672));
        assertSame(DbtApi.class, c.getClassByAdPlatId(501));
        assertSame(DbtApi.class, c.getClassByAdPlatId(522));
        assertSame(DbtApiVideoInters.class, c.getClassByAdPlatId(522, true));
        assertSame(DbtApi.class, c.getClassByAdPlatId(501, true));
        assertNull(c.getClassByAdPlatId(999));
    }

    @Test
    public void waterfallMovesOnAfterNoFillAndAfterTimeOut() {
        // no fill at the first platform
        System.setProperty("gdt.nofill", "2000000000000101");
        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", PLAT_101, PLAT_672));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        idle(500);
        waitFor(() -> count(server, "3", "9000", 672) == 1);
        assertEquals(1, count(server, "1", "9000", 101));
        assertEquals(0, count(server, "2", "9000", 101));
        assertEquals(1, count(server, "3", "9000", 672));
        assertEquals(Arrays.asList("receive", "show"), events.list);

        // the first platform answers after the zone's request time-out
        DAUAdzManager.getInstance().hiddenBanner();
        System.clearProperty("gdt.nofill");
        setConfig(config(0, "BANNER", ",'reqTimeout':0.3,'banRefreshTime':30", PLAT_101, PLAT_672));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        sleep(800);
        idle(500);
        waitFor(() -> count(server, "3", "9000", 672) == 2);
        assertEquals(1, count(server, "10", "9000", 101));
        assertEquals(0, count(server, "3", "9000", 101));
        assertEquals(2, count(server, "3", "9000", 672));

        // no platform fills: the game hears it, the zone tries again after its refresh time
        DAUAdzManager.getInstance().hiddenBanner();
        System.setProperty("gdt.nofill", "2000000000000101,2000000000000672");
        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", PLAT_101, PLAT_672));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        idle(500);
        assertEquals("fail", events.list.get(events.list.size() - 1));
        idle(30000);
        waitFor(() -> count(server, "1", "9000", 672) == 4);
        assertEquals(4, count(server, "1", "9000", 672));
    }

    @Test
    public void bannerRotatesAfterItsRefreshTimeAndHidesAfterAClose() {
        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30,'banCloseTime':60", PLAT_101));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        idle(500);
        idle(30000);
        waitFor(() -> count(server, "3", "9000", 101) == 2);
        assertEquals(2, count(server, "3", "9000", 101));

        BannerView banner = find(act.getWindow().getDecorView(), BannerView.class);
        View container = (View) banner.getParent();
        banner.getChildAt(0).performClick(); // its close button
        assertEquals(View.GONE, container.getVisibility());
        idle(59000);
        assertEquals(2, count(server, "1", "9000", 101));
        idle(2000);
        waitFor(() -> count(server, "3", "9000", 101) == 3);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void interstitialsShowByPriorityThenTheLeastShownForTheirPercent() {
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10",
                PLAT_101.replace("'priority':1", "'priority':1,'percent':0.3"),
                PLAT_672.replace("'priority':2", "'priority':1,'percent':0.7"),
                "'platformId':679,'idVals':'1110000000,2000000000000679','priority':2,'timesLimit':'0,0,0,0'"));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        idle(500);
        for (int platId : new int[]{101, 672, 672}) {
            long shown = count(server, "3", "9001", platId);
            DAUAdzManager.getInstance().showInterstitial("game");
            ShadowDialog.getLatestDialog().dismiss();
            idle(500);
            waitFor(() -> count(server, "3", "9001", platId) > shown);
            assertEquals(shown + 1, count(server, "3", "9001", platId));
        }
        assertEquals(0, count(server, "3", "9001", 679));
    }

    @Test
    public void dailyShowCapStopsTheReloadAfterAClose() {
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10", PLAT_101.replace("0,0,0,0", "0,0,1,0")));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        idle(500);
        assertTrue(DAUAdzManager.getInstance().isInterstitialReady("game"));
        DAUAdzManager.getInstance().showInterstitial("game");
        ShadowDialog.getLatestDialog().dismiss();
        idle(1000);
        assertFalse(DAUAdzManager.getInstance().isInterstitialReady("game"));
        waitFor(() -> count(server, "3", "9001", 101) == 1);
        assertEquals(1, count(server, "1", "9001", 101));
    }

    @Test
    public void videoRetriesAfterAFailureUpToItsRetryTimes() {
        System.setProperty("gdt.nofill", "2000000000000101");
        setConfig(config(4, "VIDEO", ",'reqTimeout':10", PLAT_101 + ",'reqInter':5,'retryTimes':3"));
        DAUAdzManager.getInstance().initVideo(act, events);
        idle(30000);
        waitFor(() -> count(server, "1", "9004", 101) == 3);
        sleep(300);
        assertEquals(3, count(server, "1", "9004", 101));
        assertFalse(DAUAdzManager.getInstance().isVideoReady());
    }

    @Test
    public void videoInterstitialRetriesAgainAfterALoadThatFilledButNotOnceFinished() {
        System.setProperty("gdt.nofill", "2000000000000699");
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10",
                "'platformId':699,'idVals':'1110000000,2000000000000699','priority':1,'timesLimit':'0,0,0,0','reqInter':1,'retryTimes':2"));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        idle(500); // the first load fails; one retry of two follows after 1 s, and fills
        System.clearProperty("gdt.nofill");
        idle(1000);
        assertTrue(DAUAdzManager.getInstance().isInterstitialReady("game"));

        // the reload after its close fails: it is retried again
        System.setProperty("gdt.nofill", "2000000000000699");
        DAUAdzManager.getInstance().showInterstitial("game");
        ShadowDialog.getLatestDialog().dismiss();
        idle(3000);
        waitFor(() -> count(server, "1", "9001", 699) == 4);
        sleep(300);
        assertEquals(4, count(server, "1", "9001", 699));

        // a finished adapter's waiting retry does not run
        DAUInterstitialConfig zone = DAUAdzManager.getInstance().getIntersConfig(1, 0);
        GDTInters2VideoAdapter adapter = new GDTInters2VideoAdapter(act, zone, zone.adPlatDistribConfigs.get(0), null);
        adapter.startloadInter();
        idle(500);
        adapter.finish();
        idle(2000);
        sleep(300);
        assertEquals(5, count(server, "1", "9001", 699));
    }

    @Test
    public void interstitialWaitsForTheDayDelayAndTheSpacingAfterAClose() {
        // spacing in seconds of real time: 1 s after the game's interstitial, 3 s after the home one
        setConfig(config(1, "INTERSTITIAL", ",'spaceTime':1,'dayDelayTime':1", PLAT_101)
                .replace("]}]}", "]},{'zoneType':1,'zkey':'INTERSTITIAL2','adzId':'9011','spaceTime':3,'idsInfo':[{" + PLAT_101 + "}]}]}"));
        DAUAdzManager ads = DAUAdzManager.getInstance();
        assertFalse(ads.canShowIntertitial(act, "game"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(ads.canShowIntertitial(act, "game"));

        ads.setIntersClose("game");
        assertFalse(ads.canShowIntertitial(act, "game"));
        assertTrue(ads.canShowIntertitial(act, "home"));
        sleep(1100);
        assertTrue(ads.canShowIntertitial(act, "game"));

        ads.setIntersClose("home");
        sleep(1100);
        assertFalse(ads.canShowIntertitial(act, "home"));
        assertTrue(ads.canShowIntertitial(act, "game"));

        // no video zone: a video may show at once
        int[] left = {-1};
        ads.setVideoStatusListener(seconds -> left[0] = seconds);
        assertEquals(0, left[0]);
    }

    @Test
    public void nativeAdsComeAsReadyViewsAndAsComponentViews() {
        setConfig(config(3, "NATIVE_EXPRESS", ",'reqTimeout':5", "'platformId':103,'idVals':'1110000000,2000000000000103','priority':1"));
        DAUAdzManager.getInstance().requestNativeAds("NATIVE_EXPRESS", 1, act, events);
        idle(500);
        Map<String, Object> content = events.ads.get(0).getContent();
        assertEquals(FeedAdsType.DATA_VIEW, content.get("type"));
        View view = (View) content.get("parent_view");
        events.ads.get(0).onShowNativeAd(view);
        waitFor(() -> count(server, "3", "9003", 103) == 1);
        assertEquals(1, count(server, "3", "9003", 103));
        ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0).performClick(); // its close corner
        assertEquals(0, ((ViewGroup) view).getChildCount());

        // component views: exposed once on screen, a tap on one is a click
        setConfig(config(3, "NATIVE_UNIFIED", ",'reqTimeout':5", "'platformId':667,'idVals':'1110000000,2000000000000667','priority':1"));
        DAUAdzManager.getInstance().requestNativeAds("NATIVE_UNIFIED", 1, act, events);
        idle(500);
        content = events.ads.get(0).getContent();
        assertEquals(FeedAdsType.DATA_VIEW_ADMOB, content.get("type"));
        act.addContentView((View) content.get("parent_view"), new ViewGroup.LayoutParams(-1, -2));
        idle(100);
        ((View) content.get("active_view")).performClick();
        waitFor(() -> count(server, "4", "9003", 667) == 1);
        assertEquals(1, count(server, "3", "9003", 667));
        assertEquals(1, count(server, "4", "9003", 667));
    }

    @Test
    public void splashClosesOnItsSkipButtonAndAfterItsCountDown() {
        setConfig(config(2, "SPLASH", ",'reqTimeout':5,'splaClickSkip':1,'splaMaxShowTm':3",
                "'platformId':103,'idVals':'1110000000,2000000000000103','priority':1"));
        ViewGroup container = new RelativeLayout(act);
        DAUAdzManager.getInstance().showSplash(container, act, events);
        idle(500);
        assertEquals(Arrays.asList("receive", "show"), events.list);
        find(act.getWindow().getDecorView(), TextView.class, "跳过").performClick();
        assertEquals(Arrays.asList("receive", "show", "close"), events.list);
        DAUAdzManager.getInstance().removeSplash(act);
        assertNull(find(act.getWindow().getDecorView(), TextView.class, "跳过"));

        DAUAdzManager.getInstance().showSplash(container, act, events);
        idle(500);
        sleep(3300); // the count-down runs on a timer
        idle(100);
        assertEquals(Arrays.asList("receive", "show", "close", "receive", "show", "close"), events.list);
    }

    @Test
    public void videoInterstitialShowsItsCloseButtonAfterTheCountDown() throws IOException {
        JoomobCreativeServer pictures = new JoomobCreativeServer();
        System.setProperty("gdt.creative.url", System.getProperty("joomob.creative.url"));
        try {
            setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10,'countDown':3",
                    "'platformId':667,'idVals':'1110000000,2000000000000667','priority':1,'timesLimit':'0,0,0,0'"));
            DAUAdzManager.getInstance().initInterstitial(act, events);
            waitFor(() -> DAUAdzManager.getInstance().isInterstitialReady("game"));
            DAUAdzManager.getInstance().showInterstitial("game");
            idle(100);
            View close = act.getWindow().getDecorView().findViewById(2);
            assertEquals(View.GONE, close.getVisibility());
            idle(3000);
            assertEquals(View.VISIBLE, close.getVisibility());
            close.performClick();
            assertEquals(Arrays.asList("receive", "show", "fail", "close"), events.list); // "fail": none is left loaded
        } finally {
            System.clearProperty("gdt.creative.url");
            pictures.stop();
        }
    }
}
