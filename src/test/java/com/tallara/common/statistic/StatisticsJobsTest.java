package com.tallara.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.sun.net.httpserver.HttpServer;
import com.velrivex.fzqcc.GameAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.server.StatisticsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** The statistics jobs as the app joins them: GameApp started them, GameAct drives the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {
    private StatisticsServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatisticsServer();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("appsflyer.referrer");
        Locale.setDefault(Locale.US);
    }

    /** How many log lines of the stand-in's tag start with the text. */
    private static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(text)) {
                n++;
            }
        }
        return n;
    }

    private static void run(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Runs the main looper until the server has an event with that id under the key, or fails. */
    private JSONObject awaitEvent(String path, String key, String id) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (JSONObject event : server.received(path)) {
                if (id.equals(event.optString(key))) {
                    return event;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        throw new AssertionError(id + " never reached " + path + ": " + server.received(path));
    }

    @Test
    public void eventsGoToThePlatformsTheyNameAndNoOther() throws Exception {
        HashMap<String, Object> props = new HashMap<>();
        props.put("adzId", "z1");
        BaseActivityHelper.onNewEvent("dbt_ad_show", props, StatisticHelper.FIREBASE, StatisticHelper.UMENG);
        assertEquals(1, logged("FirebaseStub", "logEvent dbt_ad_show"));
        assertEquals(1, logged("UMengStub", "onEvent dbt_ad_show"));
        assertEquals(0, logged("AppsFlyerStub", "trackEvent dbt_ad_show"));

        // no platform list: all of them, the maker's own server too
        props.put("level", 2);
        BaseActivityHelper.onNewEvent("app_run_level", props);
        assertEquals(1, logged("FirebaseStub", "logEvent app_run_level"));
        assertEquals(1, logged("UMengStub", "onEvent app_run_level"));
        assertEquals(1, logged("AppsFlyerStub", "trackEvent app_run_level"));
        // by its level: an earlier test's play time may send its own app_run_level here
        assertEquals("app_run_level", awaitEvent(StatisticsServer.ND, "level", "2").getString("_event"));
        for (JSONObject event : server.received(StatisticsServer.ND)) {
            assertTrue(!"dbt_ad_show".equals(event.optString("_event")));
        }
    }

    @Test
    public void aStalledServerIsAskedAgainWithinSeconds() throws Exception {
        // a server that takes each batch and never answers
        List<Long> attempts = new CopyOnWriteArrayList<>();
        HttpServer stalled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stalled.createContext(StatisticsServer.ND, exchange -> attempts.add(System.currentTimeMillis()));
        stalled.start();
        System.setProperty("dbt.statistics.server", "http://127.0.0.1:" + stalled.getAddress().getPort());
        try {
            NDStatisticHelper.onEvent("level_pass");
            run(15);
            // 5 s for the first try, 10 s for the second, then the third
            for (int i = 0; i < 250 && attempts.size() < 3; i++) {
                Thread.sleep(100);
            }
            assertEquals(3, attempts.size());
        } finally {
            stalled.stop(0);
        }
    }

    @Test
    public void appStartForegroundAndBackgroundAreReported() throws Exception {
        assertEquals(1, logged("AppsFlyerStub", "trackEvent day_1_start"));
        StatisticHelper.onEventNextDayStart(UserApp.curApp());
        assertEquals("day_N_start once a day", 1, logged("AppsFlyerStub", "trackEvent day_1_start"));

        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        assertEquals(1, logged("UMengStub", "onEvent app_foreground"));
        assertEquals(1, logged("UMengStub", "game onResume GameAct"));
        game.pause().stop();
        assertEquals(1, logged("UMengStub", "onEvent app_background"));
        // going to the background sends the maker's queue at once
        assertEquals("app_background", awaitEvent(StatisticsServer.DBT, "label", "app_background").getString("label"));
        awaitEvent(StatisticsServer.DBT, "label", "day_1_start");
    }

    @Test
    public void aPlayTimeMarkFiresItsEventsOnce() {
        Robolectric.buildActivity(GameAct.class).setup();
        run(59);
        assertEquals(0, logged("FirebaseStub", "logEvent time_level_1"));
        run(2);
        assertEquals(1, logged("FirebaseStub", "logEvent time_level_1"));
        assertEquals(1, logged("AppsFlyerStub", "trackEvent af_level_achieved {af_level=1}"));
        run(120);
        assertEquals(1, logged("FirebaseStub", "logEvent time_level_1"));
        assertEquals("1", UserApp.curApp().getSharePrefParamValue("liveTimeUpedCount", "0"));
        assertEquals("180", UserApp.curApp().getSharePrefParamValue("liveTime", "0"));
    }

    @Test
    public void conversionDataIsStoredAndReadBack() throws Exception {
        System.setProperty("appsflyer.referrer", "media_source=googleadwords_int&campaign=spring&af_siteid=site7&af_channel=ch9");
        run(2);
        UserApp app = UserApp.curApp();
        assertEquals("googleadwords_int", app.getAppsflyerMedia());
        assertEquals("spring", app.getAppsflyerCamp());
        assertEquals("site7", app.getAppsflyerSetid());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), app.getAppsflyerId());
        assertEquals(1, logged("FirebaseStub", "setUserProperty user=Purchasers"));
        assertEquals(1, logged("AppsFlyerStub", "trackEvent ch9"));
        assertEquals("googleadwords_int", awaitEvent(StatisticsServer.OPEN, "afid", app.getAppsflyerId()).getString("afsource"));
    }

    @Test
    public void revenueGoesToAppsFlyerAndToutiaoRoundedHalfUp() {
        StatisticHelper.onEventRevenue(1.0f, "gem", "g1", "CNY");
        StatisticHelper.onEventRevenue(2.5f, "gem", "g2", "CNY");
        StatisticHelper.onEventRevenue(0.3f, "gem", "g3", "CNY");
        assertEquals(3, logged("AppsFlyerStub", "trackEvent af_pay_purchase"));
        assertEquals(1, logged("ToutiaoStub", "purchase gem gem g1 x1  CNY true 1"));
        assertEquals(1, logged("ToutiaoStub", "purchase gem gem g2 x1  CNY true 3"));
        assertEquals(1, logged("ToutiaoStub", "purchase gem gem g3 x1  CNY true 1"));
    }

    @Test
    public void umengGetsNothingInTheEea() {
        Locale.setDefault(Locale.GERMANY);
        StatisticHelper.onEvent(UserApp.curApp(), "level_pass");
        assertEquals(1, logged("FirebaseStub", "logEvent level_pass"));
        assertEquals(0, logged("UMengStub", "onEvent level_pass"));
    }

    @Test
    public void adClicksReachTheirMilestones() {
        StatisticHelper.intersClickNum = 0;
        StatisticHelper.videoClickNum = 0;
        BaseActivityHelper.onEventByAds(StatisticHelper.ACTION_LABEL_INTERS);
        assertEquals(1, logged("AppsFlyerStub", "trackEvent inters_click_level_1"));
        BaseActivityHelper.onEventByAds(StatisticHelper.ACTION_LABEL_INTERS);
        BaseActivityHelper.onEventByAds(StatisticHelper.ACTION_LABEL_VIDEO);
        assertEquals(0, logged("AppsFlyerStub", "trackEvent inters_click_level_2"));
        assertEquals(1, logged("AppsFlyerStub", "trackEvent video_click_level_1"));
        BaseActivityHelper.onEventByAds(StatisticHelper.ACTION_LABEL_INTERS);
        assertEquals(1, logged("AppsFlyerStub", "trackEvent inters_click_level_2"));
        assertEquals(3, UserApp.curApp().getSharePrefParamIntValue(StatisticHelper.SP_EVENT_LABEL_INTERS, 0));
    }
}
