package com.jh.adapters;

import static com.jh.sdk.Mediation.config;
import static com.jh.sdk.Mediation.find;
import static com.jh.sdk.Mediation.idle;
import static com.jh.sdk.Mediation.setConfig;
import static com.jh.sdk.Mediation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.Mediation;
import com.mintegral.msdk.out.MTGBannerView;
import com.sigmob.sdk.base.common.SDKConfig;
import com.sigmob.server.SigmobServer;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.velrivex.fzqcc.GameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The Sigmob and Mintegral networks' jobs through the mediation, as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class SigmobMintegralJobsTest {
    GameAct act;
    Mediation.Events events = new Mediation.Events();

    @Before
    public void startGame() {
        act = Robolectric.buildActivity(GameAct.class).setup().get();
        idle(6000); // the start's splash shows and closes
    }

    /** What the game was told of the ad's show, apart from loads. */
    private List<String> shown() {
        return events.list.stream().filter(e -> Arrays.asList("show", "click", "close").contains(e)).collect(Collectors.toList());
    }

    private static String plat(int platId, String idVals) {
        return "'platformId':" + platId + ",'idVals':'" + idVals + "','priority':1,'timesLimit':'0,0,0,0'";
    }

    @Test
    public void sigmobRewardedAndInterstitialVideosLoadAfterTheirStrategyAndPlayThrough() throws Exception {
        SigmobServer server = SigmobServer.start();
        server.placements.addAll(Arrays.asList("pid-v", "pid-i"));
        server.requests.clear();
        setConfig("{'appId':'10001','cfgVer':'1','adzs':[{'zoneType':4,'zkey':'VIDEO','adzId':'9004','jhType':0,'idsInfo':[{"
                + plat(692, "app-1/key-1,pid-v") + "}]},{'zoneType':1,'zkey':'INTERSTITIAL','adzId':'9001','jhType':0,'idsInfo':[{"
                + plat(692, "app-1/key-1,pid-i") + "}]}]}");
        new SigmobAdApp().initApp(RuntimeEnvironment.getApplication()); // as the app's start does with this config
        waitFor(() -> SDKConfig.sharedInstance().getStrategyUrl() != null);

        DAUAdzManager.getInstance().initVideo(act, events);
        waitFor(() -> DAUAdzManager.getInstance().isVideoReady());
        assertTrue(server.requests.indexOf("/strategy pid-v") < server.requests.indexOf("/ads pid-v"));
        // a callback for another placement reaches no adapter
        SigmobAdSdkManager.getInstance().getVideoAd().loadAd(new WindRewardAdRequest("pid-x", "", null));
        waitFor(() -> server.requests.contains("/strategy pid-x"));
        idle(500);
        DAUAdzManager.getInstance().showVideo();
        idle(1500);
        // "fail": the only video is shown, none is left loaded
        assertEquals(Arrays.asList("loaded", "fail", "started", "completed", "rewarded", "close"), events.list.subList(0, 6));

        events.list.clear();
        DAUAdzManager.getInstance().initInterstitial(act, events);
        waitFor(() -> DAUAdzManager.getInstance().isInterstitialReady("game"));
        assertTrue(server.requests.contains("/strategy pid-i"));
        DAUAdzManager.getInstance().showInterstitial("game");
        idle(1500);
        assertEquals(Arrays.asList("show", "close"), shown());
    }

    @Test
    public void mintegralBannerInterstitialInterstitialVideoAndRewardedVideoShow() {
        setConfig(config(0, "BANNER", ",'reqTimeout':5,'banRefreshTime':30", plat(661, "m-app/m-key,unit-b")));
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        idle(500);
        MTGBannerView banner = find(act.getWindow().getDecorView(), MTGBannerView.class);
        assertNotNull(banner);
        banner.performClick();
        assertEquals(Arrays.asList("receive", "show", "click"), events.list);

        for (int platId : new int[]{663, 661}) {
            events.list.clear();
            setConfig(config(1, "INTERSTITIAL", "", plat(platId, "m-app/m-key,unit-" + platId)));
            DAUAdzManager.getInstance().initInterstitial(act, events);
            waitFor(() -> DAUAdzManager.getInstance().isInterstitialReady("game"));
            DAUAdzManager.getInstance().showInterstitial("game");
            if (platId == 663) {
                Dialog ad = ShadowDialog.getLatestDialog();
                ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
                ad.dismiss();
            }
            idle(1500);
            assertEquals(platId == 663 ? Arrays.asList("show", "click", "close") : Arrays.asList("show", "close"), shown());
        }

        events.list.clear();
        setConfig(config(4, "VIDEO", "", plat(661, "m-app/m-key,unit-v")));
        DAUAdzManager.getInstance().initVideo(act, events);
        waitFor(() -> DAUAdzManager.getInstance().isVideoReady());
        DAUAdzManager.getInstance().showVideo();
        idle(1500);
        assertEquals(Arrays.asList("loaded", "fail", "started", "completed", "rewarded", "close"), events.list.subList(0, 6));
    }
}
