package mobi.oneway.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.oneway.OnewayEventServer;
import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.channel.AdChannel;
import mobi.oneway.export.channel.AdChannelRegistry;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.FeedAdLoader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnewayMonitorTest {
    private static OnewayEventServer server;
    private final List<String> heard = new ArrayList<>();
    private Activity act;

    private final OWRewardedAdListener listener = new OWRewardedAdListener() {
        public void onAdReady() { heard.add("ready"); }
        public void onAdShow(String tag) { heard.add("show " + tag); }
        public void onAdClick(String tag) { heard.add("click " + tag); }
        public void onAdClose(String tag, OnewayAdCloseType type) { heard.add("close " + tag + " " + type); }
        public void onAdFinish(String tag, OnewayAdCloseType type, String msg) { heard.add("finish " + tag + " " + type); }
        public void onSdkError(OnewaySdkError error, String msg) { heard.add("error " + error); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new OnewayEventServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AdChannelRegistry.getChannels(AdType.rewarded).clear();
        server.events.clear();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rewardedAdEventsReachTheEventServerAndTheAppListener() throws Exception {
        OnewaySdk.configure(act, "pub-1");
        OWRewardedAd.init(act, listener);
        idleFor(1000);
        assertTrue(OWRewardedAd.isReady());
        OWRewardedAd.show(act, "show");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ready", "show show", "finish show COMPLETED", "close show COMPLETED"), heard);

        for (int i = 0; i < 100 && server.events.size() < 4; i++) {
            Thread.sleep(50);
        }
        List<String> events = new ArrayList<>();
        for (int i = 0; i < server.events.size(); i++) {
            events.add(server.events.get(i).getString("event"));
            assertEquals("rewarded", server.events.get(i).getString("adType"));
        }
        assertEquals(Arrays.asList("ready", "show", "end", "close"), events);
    }

    @Test
    public void monitorFallsBackOnErrorAndPreloadsAfterClose() {
        AdChannelRegistry.register(new AdChannel(""));
        AdChannelRegistry.register(new AdChannel("pub-2"));
        // the first source has no ad: the app hears it and the next source loads
        OWRewardedAd.init(act, listener);
        idleFor(1000);
        assertEquals(Arrays.asList("error CAMPAIGN_NO_FILL", "ready"), heard);

        // the first source fails again, but the second one holds a loaded ad: ready at once
        heard.clear();
        OWRewardedAd.init(act, listener);
        idleFor(400);
        assertEquals(Arrays.asList("ready"), heard);

        // after close the monitor loads the next ad by itself
        OWRewardedAd.show(act, "s");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OWRewardedAd.isReady());
        idleFor(1000);
        assertTrue(OWRewardedAd.isReady());
        assertEquals("ready", heard.get(heard.size() - 1));
    }

    @Test
    public void theAppHearsWhenItsLastSourceFails() {
        AdChannelRegistry.register(new AdChannel(""));
        OWRewardedAd.init(act, listener);
        idleFor(1000);
        assertEquals(Arrays.asList("error CAMPAIGN_NO_FILL"), heard);
    }

    @Test
    public void feedAdsLoadFromEachChannelOrReportNoFill() {
        final List<String> feed = new ArrayList<>();
        OWFeedAdListener feedListener = new OWFeedAdListener() {
            public void onAdLoad(List<View> ads) { feed.add("ads " + ads.size()); }
            public void onError(OnewaySdkError error, String msg) { feed.add("error " + error); }
        };
        AdChannelRegistry.register(new AdChannel(""));
        FeedAdLoader.loadAds(act, feedListener);
        assertEquals(Arrays.asList("error CAMPAIGN_NO_FILL"), feed);

        feed.clear();
        AdChannelRegistry.getChannels(AdType.feed).clear();
        AdChannelRegistry.register(new AdChannel("pub-3"));
        AdChannelRegistry.register(new AdChannel("pub-4"));
        FeedAdLoader.loadAds(act, feedListener);
        idleFor(1000);
        assertEquals(Arrays.asList("ads 1", "ads 1"), feed);
    }
}
