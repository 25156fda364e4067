package com.jh.adapters;

import static com.jh.sdk.Mediation.config;
import static com.jh.sdk.Mediation.count;
import static com.jh.sdk.Mediation.idle;
import static com.jh.sdk.Mediation.setConfig;
import static com.jh.sdk.Mediation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joomob.JoomobCreativeServer;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.Mediation;
import com.jh.servers.DAUReportServer;
import com.velrivex.fzqcc.GameAct;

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

/** The TT / Pangle adapters through DAUAdzManager, TT being the zone's platform. */
@RunWith(RobolectricTestRunner.class)
public class TTAdTest {
    static DAUReportServer server;
    static JoomobCreativeServer images;
    GameAct act;
    Mediation.Events events = new Mediation.Events();

    static String plat(int platId, String extra) {
        return "'platformId':" + platId + ",'idVals':'5001,900" + platId + "','priority':1,'timesLimit':'0,0,0,0'" + extra;
    }

    @BeforeClass
    public static void startServers() throws IOException {
        server = new DAUReportServer();
        images = new JoomobCreativeServer(); // serves the ads' pictures
        System.setProperty("tt.image.url", System.getProperty("joomob.creative.url") + "?w=600&h=300");
    }

    @AfterClass
    public static void stopServers() throws IOException {
        server.stop();
        images.stop();
    }

    @Before
    public void startGame() {
        act = Robolectric.buildActivity(GameAct.class).setup().get();
        idle(6000);
        server.reports.clear();
    }

    /** The stand-in's blank ad views (light grey) under a view. */
    static List<View> adViews(View v, List<View> found) {
        if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == Color.LTGRAY) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                adViews(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    View adView() {
        List<View> views = adViews(act.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(1, views.size());
        return views.get(0);
    }

    @Test
    public void bannerShowsClicksAndRotates() {
        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", plat(635, "")));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        idle(500);
        assertEquals(Arrays.asList("receive", "show"), events.list);
        adView().performClick();
        assertTrue(events.list.contains("click"));
        idle(30500);
        waitFor(() -> count(server, "3", "9000", 635) == 2);
        assertEquals(2, count(server, "3", "9000", 635));
        assertEquals(1, count(server, "4", "9000", 635));
    }

    @Test
    public void nativeBannerShowsItsPicture() {
        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", plat(650, "")));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        waitFor(() -> count(server, "3", "9000", 650) == 1);
        assertEquals(1, count(server, "3", "9000", 650));
    }

    @Test
    public void interstitialShowsAndCloses() {
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10", plat(635, "")));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        idle(500);
        assertTrue(DAUAdzManager.getInstance().isInterstitialReady("game"));
        DAUAdzManager.getInstance().showInterstitial("game");
        idle(100);
        assertTrue(events.list.contains("show"));
        TextView close = Mediation.find((View) adView().getParent(), TextView.class);
        close.performClick();
        assertTrue(events.list.contains("close"));
    }

    @Test
    public void fullScreenVideoPlaysThroughAndCloses() {
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10", plat(649, "")));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        idle(500);
        assertTrue(DAUAdzManager.getInstance().isInterstitialReady("game"));
        DAUAdzManager.getInstance().showInterstitial("game");
        idle(500);
        assertTrue(events.list.containsAll(Arrays.asList("show", "close")));
        assertEquals(1, count(server, "3", "9001", 649));
    }

    @Test
    public void splashShowsAndEndsAfterItsTime() {
        setConfig(config(2, "SPLASH", ",'reqTimeout':5", plat(635, "")));
        ViewGroup container = new RelativeLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        DAUAdzManager.getInstance().showSplash(container, act, events);
        idle(500);
        assertEquals(Arrays.asList("receive", "show"), events.list);
        idle(5500);
        assertTrue(events.list.contains("close"));
    }

    @Test
    public void nativeAdsArrive() {
        for (int platId : new int[]{635, 682}) {
            setConfig(config(3, "NATIVE_BIG", ",'reqTimeout':5", plat(platId, "")));
            DAUAdzManager.getInstance().requestNativeAds("NATIVE_BIG", 2, act, events);
            idle(500);
            assertEquals(2, events.ads.size());
            assertNotNull(events.ads.get(0).getContent().get("icon_url"));
            events.ads = null;
        }
    }

    @Test
    public void adsWithoutPicturesDoNotCrash() {
        String pictures = System.clearProperty("tt.image.url"); // the ads come without pictures
        for (int platId : new int[]{635, 682}) {
            setConfig(config(3, "NATIVE_BIG", ",'reqTimeout':5", plat(platId, "")));
            DAUAdzManager.getInstance().requestNativeAds("NATIVE_BIG", 1, act, events);
            idle(500);
            assertEquals(1, events.ads.size());
            FrameLayout slot = new FrameLayout(act);
            slot.addView(new View(act));
            act.addContentView(slot, new ViewGroup.LayoutParams(-1, 300));
            events.ads.get(0).onShowNativeAd(slot);
            idle(500);
            slot.getChildAt(0).performClick();
            waitFor(() -> count(server, "4", "9003", platId) == 1);
            assertEquals(1, count(server, "4", "9003", platId));
            events.ads = null;
        }

        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", plat(650, "")));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        idle(500);
        assertEquals(0, count(server, "3", "9000", 650));

        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10", plat(682, "")));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        Mediation.sleep(500); // the load starts on a worker thread
        idle(500);
        assertFalse(DAUAdzManager.getInstance().isInterstitialReady("game"));
        System.setProperty("tt.image.url", pictures);
    }

    @Test
    public void expressBannerLoadsOnceTheFirstExpressVideoLoaded() {
        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", plat(681, "")));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        idle(1000);
        assertEquals(0, count(server, "2", "9000", 681)); // the express SDK is not ready yet

        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':30", plat(716, "")));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        idle(16000); // the first express load waits 15 s
        waitFor(() -> DAUAdzManager.getInstance().isInterstitialReady("game"));
        assertTrue(TTAdManagerHolder.getInstance().getLoadExpressAd());

        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", plat(681, "")));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        waitFor(() -> count(server, "3", "9000", 681) == 1);
        assertEquals(1, count(server, "3", "9000", 681));
    }

    @Test
    public void nativeInterstitialCloseButtonTakesPositionAndSizeFromTheConfig() {
        String pictures = System.setProperty("tt.image.url", System.getProperty("joomob.creative.url") + "?w=300&h=600");
        setConfig(config(1, "INTERSTITIAL", ",'reqTimeout':10", plat(682, ",'clsBtnPosition':2,'clsBtnSize':'30'")));
        DAUAdzManager.getInstance().initInterstitial(act, events);
        waitFor(() -> DAUAdzManager.getInstance().isInterstitialReady("game"));
        DAUAdzManager.getInstance().showInterstitial("game");
        idle(500);
        Button close = act.getWindow().getDecorView().findViewById(2);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) close.getLayoutParams();
        float density = act.getResources().getDisplayMetrics().density;
        assertEquals((int) (density * 30 + 0.5), lp.width);
        assertEquals((int) (lp.width * 1.6), lp.height);
        assertTrue(lp.getRules()[RelativeLayout.ABOVE] != 0);
        View card = act.getWindow().getDecorView().findViewById(10);
        assertTrue(card.getLayoutParams().height >= card.findViewById(1).getLayoutParams().height); // the tall picture fits
        close.performClick();
        assertTrue(events.list.contains("close"));
        System.setProperty("tt.image.url", pictures);
    }
}
