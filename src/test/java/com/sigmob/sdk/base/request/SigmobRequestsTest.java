package com.sigmob.sdk.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sigmob.sdk.base.common.SDKConfig;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.server.SigmobServer;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SigmobRequestsTest {
    private SigmobServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final AdRequests.StrategyListener strategyListener = new AdRequests.StrategyListener() {
        @Override
        public void onSuccess(List<ADStrategy> list, StrategyLimits limits, String id) {
            events.add("success " + id + " " + list.get(0).name + " " + limits.singleChannelTimeout);
        }

        @Override
        public void onErrorResponse(String placementId, int type, Error error) {
            events.add("error " + placementId + " " + error.getMessage());
        }
    };

    @Before
    public void startSdk() throws Exception {
        server = SigmobServer.start();
        server.placements.add("pid-1");
        server.requests.clear();
        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("app-1", "key-1"));
        waitFor(() -> !server.requests.isEmpty() && SDKConfig.sharedInstance().getStrategyUrl() != null);
    }

    @Test
    public void startFetchesConfigAndLoadAsksStrategyThenAdThenPlaysThrough() throws Exception {
        WindRewardedVideoAd ad = WindRewardedVideoAd.sharedInstance();
        ad.setWindRewardedVideoAdListener((WindRewardedVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindRewardedVideoAdListener.class}, (proxy, m, args) -> {
                    events.add(m.getName() + " " + Arrays.stream(args).map(a -> a instanceof WindRewardInfo
                            ? "complete=" + ((WindRewardInfo) a).isComplete() : String.valueOf(a)).collect(Collectors.joining(" ")));
                    return null;
                }));
        WindRewardAdRequest request = new WindRewardAdRequest("pid-1", "user-9", null);
        ad.loadAd(request);
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onVideoAdLoadSuccess pid-1"), events);
        assertEquals(Arrays.asList("/config", "/strategy", "/ads"), server.requests.stream().map(r -> r.split(" ")[0]).collect(Collectors.toList()));
        assertEquals("/strategy pid-1", server.requests.get(1));
        assertTrue(ad.isReady("pid-1"));

        events.clear();
        ad.show(null, request);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("onVideoAdPlayStart pid-1", "onVideoAdPlayEnd pid-1", "onVideoAdClosed complete=true pid-1"), events);
        assertFalse(ad.isReady("pid-1"));
        waitFor(() -> server.requests.size() == 4);
        assertTrue(server.requests.get(3).startsWith("/log {\"event\":\"play\",\"placementId\":\"pid-1\""));
    }

    @Test
    public void strategyForUnknownPlacementGives600103AndServerErrorGives600100() throws Exception {
        AdRequests.requestStrategy(SDKConfig.sharedInstance().getStrategyUrl(), 1, "pid-1", "", strategyListener);
        AdRequests.requestStrategy(SDKConfig.sharedInstance().getStrategyUrl(), 1, "pid-unknown", "", strategyListener);
        AdRequests.requestStrategy(server.url("/no-such-path"), 1, "pid-1", "", strategyListener);
        waitFor(() -> events.size() == 3);
        Collections.sort(events);
        assertEquals(Arrays.asList("error pid-1 600100", "error pid-unknown 600103", "success pid-1 sigmob 5000"), events);
    }

    @Test
    public void cancelAllStopsCallbacks() throws Exception {
        AdRequests.requestStrategy(SDKConfig.sharedInstance().getStrategyUrl(), 1, "pid-1", "", strategyListener);
        RequestQueues.getRequestQueue().cancelAll();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Collections.emptyList(), events);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
