package com.jh.sdk;

import static com.jh.sdk.Mediation.find;
import static com.jh.sdk.Mediation.idle;
import static com.jh.sdk.Mediation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.servers.DAUReportServer;
import com.qq.e.ads.banner.BannerView;
import com.velrivex.fzqcc.GameAct;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Each job of the mediation, as the game calls it, with the default config and GDT as the network. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediationJobsTest {
    static DAUReportServer server;
    GameAct act;
    Mediation.Events events = new Mediation.Events();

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
        idle(6000); // the start's splash shows and closes
    }

    private boolean reported(String upType, int adzType) {
        for (Map<String, String> r : server.reports(upType)) {
            if (r.get("adzType").equals(String.valueOf(adzType)) && r.get("platformId").equals("101")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerShowsAtTheBottomAndReportsRequestFillShowClick() {
        DAUAdzManager.getInstance().showBanner(1);
        idle(500);
        BannerView banner = find(act.getWindow().getDecorView(), BannerView.class);
        assertNotNull(banner);

        Bitmap picture = Mediation.picture(act);
        assertEquals(Color.LTGRAY, picture.getPixel(240, 790));
        assertEquals(Color.rgb(0x2F, 0x4F, 0x4F), picture.getPixel(240, 400)); // the game view

        banner.performClick();
        waitFor(() -> reported("4", 0));
        assertTrue(reported("1", 0) && reported("2", 0) && reported("3", 0) && reported("4", 0));

        DAUAdzManager.getInstance().hiddenBanner();
        assertEquals(View.GONE, ((View) banner.getParent()).getVisibility());
    }

    @Test
    public void interstitialAndHomeInterstitialShowCloseAndReload() {
        DAUAdzManager.getInstance().initInterstitial(act, events);
        idle(500);
        for (String position : new String[]{"game", "home"}) {
            assertTrue(DAUAdzManager.getInstance().isInterstitialReady(position));
            DAUAdzManager.getInstance().showInterstitial(position);
            Dialog ad = ShadowDialog.getLatestDialog();
            assertTrue(ad.isShowing());
            ad.dismiss();
            idle(500);
            assertTrue(DAUAdzManager.getInstance().isInterstitialReady(position));
        }
        assertEquals(2, events.list.stream().filter("show"::equals).count());
        assertEquals(2, events.list.stream().filter("close"::equals).count());
    }

    @Test
    public void splashShowsInItsContainerAndCloses() {
        ViewGroup container = new RelativeLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        DAUAdzManager.getInstance().showSplash(container, act, events);
        idle(500);
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("receive", "show"), events.list);
        idle(5000);
        assertEquals(List.of("receive", "show", "close"), events.list);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void videoPaysItsRewardAndReloads() {
        DAUAdzManager.getInstance().initVideo(act, events);
        idle(500);
        assertTrue(DAUAdzManager.getInstance().isVideoReady());
        DAUAdzManager.getInstance().showVideo();
        assertFalse(DAUAdzManager.getInstance().isVideoReady());
        idle(1500);
        // "fail": the only video is shown, none is left loaded
        assertEquals(List.of("loaded", "started", "fail", "completed", "rewarded", "close", "loaded"), events.list);
        assertTrue(DAUAdzManager.getInstance().isVideoReady());
    }

    @Test
    public void nativeAdsArriveAndReportTheirShow() {
        DAUAdzManager.getInstance().requestNativeAds("NATIVE_BIG", 2, act, events);
        idle(500);
        assertEquals(2, events.ads.size());
        assertEquals("GDT", events.ads.get(0).getContent().get("company"));
        events.ads.get(0).onShowNativeAd(new View(act));
        waitFor(() -> reported("3", 3));
        assertTrue(reported("3", 3));
    }
}
