package com.weltaria.api;

import static com.jh.sdk.Mediation.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.Mediation;
import com.velrivex.fzqcc.GameAct;
import com.weltaria.api.config.DobestAdsManager;
import com.weltaria.api.video.VideoPlayerActivity;
import com.weltaria.api.view.BannerView;
import com.weltaria.api.view.InsertView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/** Each DBT API ad type through DAUAdzManager, in the started app, from the house-ad server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DBTApiMediationTest {

	HouseAdServer server;
	GameAct act;
	Mediation.Events events = new Mediation.Events();

	static final String PLAT = "'idVals':'1,1','priority':1,'percent':100,'timesLimit':'0,0,0,0'";

	/** Starts the game with DBT API platforms in every zone; the start's splash is the house splash. */
	void start(int intersPlatId) throws Exception {
		// the app's start ran DBTApiApp.initApp: the SDK is set up with its local folder
		assertTrue(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "dbtapi").isDirectory());
		server = new HouseAdServer(DBTApiSdkTest.adList());
		System.setProperty(DobestAdsManager.SERVER_KEY, server.url());
		Mediation.setConfig("{'appId':'10001','cfgVer':'1','adzs':["
				+ "{'zoneType':0,'zkey':'BANNER','adzId':'2001','jhType':0,'reqTimeout':30,'idsInfo':[{'platformId':501," + PLAT + "}]},"
				+ "{'zoneType':1,'zkey':'INTERSTITIAL','adzId':'2002','jhType':0,'reqTimeout':30,'idsInfo':[{'platformId':" + intersPlatId
				+ ",'clsBtnPosition':2,'clsBtnSize':'24,24'," + PLAT + "}]},"
				+ "{'zoneType':2,'zkey':'SPLASH','adzId':'2004','jhType':0,'reqTimeout':30,'idsInfo':[{'platformId':503," + PLAT + "}]},"
				+ "{'zoneType':4,'zkey':'VIDEO','adzId':'2005','jhType':0,'reqTimeout':30,'idsInfo':[{'platformId':504," + PLAT + "}]},"
				+ "{'zoneType':3,'zkey':'NATIVE_BIG','adzId':'2006','jhType':0,'reqTimeout':30,'idsInfo':[{'platformId':527," + PLAT + "}]}]}");
		act = Robolectric.buildActivity(GameAct.class).setup().get();
		waitFor(() -> server.hits.contains("splash1/Track_Show"));
		idle(4000);
	}

	/** Idles until the condition holds, simulated time running no faster than real time (the network is real). */
	static void waitFor(java.util.function.BooleanSupplier cond) {
		for (int i = 0; i < 1500 && !cond.getAsBoolean(); i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Mediation.sleep(10);
		}
		assertTrue(cond.getAsBoolean());
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void startInitsTheHouseAdsAndShowsTheHouseSplashThenTheBanner() throws Exception {
		start(517);
		assertTrue(server.hits.contains("splash1/Track_Colse"));
		assertTrue(server.requests.contains("apiid=5&appid=1&pid=1&type=splash"));

		DAUAdzManager.getInstance().showBanner(1);
		waitFor(() -> server.hits.contains("banner1/Track_Show"));
		assertTrue(server.requests.contains("apiid=2&appid=1&pid=1&type=banner"));
		DBTApiSdkTest.shot(act, "target/dbtapi-banner.png");
		BannerView banner = Mediation.find(act.getWindow().getDecorView(), BannerView.class);
		banner.getChildAt(0).performClick();
		waitFor(() -> server.hits.contains("banner1/Track_Click"));
		Intent open = shadowOf(act.getApplication()).getNextStartedActivity();
		assertEquals(server.url() + "/land/banner1", open.getDataString());
	}

	@Test
	public void interstitialShowsWithTheConfiguredCloseButtonAndCloses() throws Exception {
		start(517);
		DAUAdzManager.getInstance().initInterstitial(act, events);
		waitFor(() -> DAUAdzManager.getInstance().isInterstitialReady("game"));
		assertTrue(server.requests.contains("apiid=1&appid=1&pid=1&type=inters"));
		DAUAdzManager.getInstance().showInterstitial("game");
		waitFor(() -> server.hits.contains("inters1/Track_Show"));
		DBTApiSdkTest.shot(act, "target/dbtapi-inters.png");
		InsertView inters = Mediation.find(act.getWindow().getDecorView(), InsertView.class);
		View close = ((ViewGroup) inters.getChildAt(0)).getChildAt(1);
		assertEquals(Math.round(24 * act.getResources().getDisplayMetrics().density), close.getWidth());
		close.performClick();
		waitFor(() -> server.hits.contains("inters1/Track_Colse"));
		assertTrue(events.list.indexOf("show") >= 0 && events.list.indexOf("show") < events.list.lastIndexOf("close"));
	}

	/** Plays the player that the activity started, lets it run, closes it and hands its result back. */
	static void playAndClose(Activity act, int seconds) {
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started.intent).setup().get();
		DBTApiSdkTest.seconds(seconds);
		DBTApiSdkTest.clickText((ViewGroup) player.findViewById(android.R.id.content), "×");
		shadowOf(act).receiveResult(started.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
	}

	@Test
	public void videoInterstitialIdPlaysTheVideoAdInThePlayer() throws Exception {
		start(522);
		DBTApiSdkTest.registerVideo(server, "vinters1", 8000);
		DAUAdzManager.getInstance().initInterstitial(act, events);
		waitFor(() -> DAUAdzManager.getInstance().isInterstitialReady("game"));
		assertTrue(server.requests.contains("apiid=22&appid=1&pid=1&type=inters"));
		DAUAdzManager.getInstance().showInterstitial("game");
		playAndClose(act, 8);
		waitFor(() -> server.hits.containsAll(List.of("vinters1/Track_Show", "vinters1/petk", "vinters1/Track_Colse")));
		assertTrue(events.list.containsAll(List.of("show", "close")));
	}

	@Test
	public void rewardedVideoPaysItsReward() throws Exception {
		start(517);
		DBTApiSdkTest.registerVideo(server, "video1", 12000);
		DAUAdzManager.getInstance().initVideo(act, events);
		waitFor(() -> DAUAdzManager.getInstance().isVideoReady());
		assertTrue(server.requests.contains("apiid=6&appid=1&pid=1&type=video"));
		DAUAdzManager.getInstance().showVideo();
		playAndClose(act, 12);
		waitFor(() -> events.list.contains("close"));
		assertTrue(events.list.containsAll(List.of("started", "completed", "rewarded", "close")));
		waitFor(() -> server.hits.containsAll(List.of("video1/pgt25", "video1/pgt50", "video1/pgt75", "video1/Track_Colse")));
	}

	@Test
	public void nativeAdArrivesWithItsIconAndTracksShowAndClick() throws Exception {
		start(517);
		DAUAdzManager.getInstance().requestNativeAds("NATIVE_BIG", 1, act, events);
		waitFor(() -> events.ads != null);
		assertTrue(server.requests.contains("apiid=27&appid=1&pid=10000&type=native"));
		Map<String, Object> content = events.ads.get(0).getContent();
		assertEquals("Fruit Zone native", content.get("title"));
		assertEquals("Play the new levels", content.get("sub_title"));
		assertNotNull(((ImageView) content.get("icon_view")).getDrawable());
		events.ads.get(0).onShowNativeAd(new View(act));
		events.ads.get(0).onClickNativeAd(new View(act));
		waitFor(() -> server.hits.containsAll(List.of("native1/Track_Show", "native1/Track_Click")));
	}
}
