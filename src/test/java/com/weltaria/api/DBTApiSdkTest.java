package com.weltaria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleySingleton;
import com.velrivex.fzqcc.GameAct;
import com.jh.sdk.Mediation;
import com.weltaria.api.config.DobestAdsManager;
import com.weltaria.api.gif.GifImageRequest;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.FileUtils;
import com.weltaria.api.utils.SDKCommonFunc;
import com.weltaria.api.video.VideoController;
import com.weltaria.api.view.InsertView;
import com.weltaria.common.UserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The house-ad SDK's own rules and its video cache and GIF download, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DBTApiSdkTest {

	HouseAdServer server;
	Activity act;
	final List<String> events = new ArrayList<>();
	final DBTDelegate delegate = new DBTDelegate() {
		public void onRecieveSuccess(View v) { events.add("success"); }
		public void onRecieveFailed(View v, String e) { events.add("failed " + e); }
		public void onDisplayed(View v) { events.add("displayed"); }
		public void onClicked(View v) { events.add("clicked"); }
		public void onClosedAd(View v) { events.add("closed"); }
		public void onCompleted(View v) { events.add("completed"); }
		public void onSpreadPrepareClosed() { events.add("prepareClosed"); }
	};

	@Before
	public void setUp() throws Exception {
		server = new HouseAdServer(adList());
		System.setProperty(DobestAdsManager.SERVER_KEY, server.url());
		DobestAdsManager.getInstance().initSDK(RuntimeEnvironment.getApplication());
		act = Robolectric.buildActivity(GameAct.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static String adList() throws Exception {
		return new String(DBTApiSdkTest.class.getResourceAsStream("/dbtapi-ads.json").readAllBytes(), StandardCharsets.UTF_8);
	}

	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 750 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(cond.getAsBoolean());
	}

	/** Runs the main looper through n simulated seconds, one at a time (work posted a second ahead runs). */
	static void seconds(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	static void shot(Activity act, String file) throws Exception {
		Bitmap screen = Mediation.picture(act);
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static Rect rect(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	@Test
	public void interstitialCloseButtonSitsInsideOrOutsideThePictureAsConfigured() throws Exception {
		for (int position : new int[]{1, 2}) {
			InsertView inters = new InsertView(act, 1, "1", "1", delegate);
			inters.setClsBtn(position, 40 + position);
			inters.load();
			waitFor(inters::isLoadAds);
			act.addContentView(inters, new ViewGroup.LayoutParams(-1, -1));
			inters.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			inters.layout(0, 0, 480, 800);
			ViewGroup box = (ViewGroup) inters.getChildAt(0);
			Rect image = rect(box.getChildAt(0)), close = rect(box.getChildAt(1));
			assertEquals(40 + position, close.width());
			if (position == 1) {
				assertTrue(image.contains(close));
				assertEquals(image.right, close.right);
				assertEquals(image.top, close.top);
			} else {
				assertEquals(image.right, close.left);
				assertEquals(image.top, close.bottom);
			}
			inters.onDestroy();
		}
	}

	@Test
	public void interstitialReloadedWithAPictureShowsThePicture() throws Exception {
		registerVideo(server, "vinters1", 8000);
		InsertView inters = new InsertView(act, 22, "1", "1", delegate);
		inters.load();
		waitFor(inters::isLoadAds);
		// the next answer is a picture ad
		HouseAdServer pictures = new HouseAdServer("[{\"id\": \"inters1\", \"type\": \"inters\", \"w\": 300, \"h\": 250}]");
		System.setProperty(DobestAdsManager.SERVER_KEY, pictures.url());
		try {
			inters.load();
			waitFor(() -> events.size() == 2 && inters.isLoadAds());
			act.addContentView(inters, new ViewGroup.LayoutParams(-1, -1));
			inters.show();
			assertNull(shadowOf(act).getNextStartedActivity());
			waitFor(() -> pictures.hits.contains("inters1/Track_Show"));
			assertEquals(List.of("success", "success", "displayed"), events);
		} finally {
			pictures.stop();
		}
	}

	/** The host's media stand-in knows the cached file: its duration, a first frame and an end frame. */
	static String registerVideo(HouseAdServer server, String id, int ms) {
		String path = FileUtils.getLocatDirPath() + File.separator
				+ SDKCommonFunc.getUrlFileName(server.url() + "/video/" + id + ".mp4", ".mp4");
		DataSource source = DataSource.toDataSource(path);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
		ShadowMediaMetadataRetriever.addFrame(source, 0, solid(Color.BLUE));
		ShadowMediaMetadataRetriever.addFrame(source, ms * 1000L, solid(Color.RED));
		return path;
	}

	static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static void clickText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
				child.performClick();
			} else if (child instanceof ViewGroup) {
				clickText((ViewGroup) child, text);
			}
		}
	}

	@Test
	public void videoCacheTakesTheEndFrameAndTurnsPercentsIntoRemainingSeconds() throws Exception {
		String path = registerVideo(server, "video1", 12000);
		// purged today already: the weekly purge would race with the end card's download
		UserApp.curApp().setSharePrefParamIntValue("key_video_file_load_time", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		VideoController controller = new VideoController(act);
		List<Boolean> result = new ArrayList<>();
		controller.setVideoStateListener(result::add);
		DobestAdsManager.getInstance().requestAds(4, "1", "1", "video", new DobestAdsManager.AdsListener() {
			public void onAds(com.weltaria.api.utils.ResponseData data) {
				controller.setVideoData(data);
				controller.load();
			}

			public void onFail(String msg) {
				result.add(false);
			}
		});
		waitFor(() -> !result.isEmpty());
		assertEquals(List.of(true), result);
		assertTrue(new File(path).length() > 0);
		assertEquals(12, controller.getVideoDura());
		Bitmap end = BitmapFactory.decodeFile(FileUtils.getLocatDirPath() + File.separator + path.substring(path.lastIndexOf('/') + 1).replace(".mp4", ".jpg"));
		assertEquals(Color.RED, end.getPixel(0, 0));
		@SuppressWarnings("unchecked")
		java.util.Map<String, Object> pgt = ((com.weltaria.api.video.SerializableMap) controller.getPgtMap()).getMap();
		assertEquals(java.util.Set.of("9", "6", "3"), pgt.keySet());
		waitFor(() -> new File(FileUtils.getLocatDirPath(), SDKCommonFunc.getUrlFileName(server.url() + "/img/video1-end.png", ".jpg")).exists());
		assertEquals(SDKCommonFunc.getUrlFileName(server.url() + "/img/video1-end.png", ".jpg"), controller.getCadEndFile());
	}

	@Test
	public void cachedFilesArePurgedOnlyAfterSevenDays() throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		File cached = new File(FileUtils.getLocatDirPath(), "old.mp4");
		VideoController controller = new VideoController(act);

		cached.createNewFile();
		UserApp.curApp().setSharePrefParamIntValue("key_video_file_load_time", today - 7);
		controller.removeVideoFile();
		assertTrue(cached.exists());

		UserApp.curApp().setSharePrefParamIntValue("key_video_file_load_time", today - 8);
		controller.removeVideoFile();
		assertFalse(cached.exists());
		assertEquals(today, UserApp.curApp().getSharePrefParamIntValue("key_video_file_load_time", 0));
	}

	@Test
	public void gifRequestGivesTheBytesTypeAndFileName() throws Exception {
		List<byte[]> got = new ArrayList<>();
		GifImageRequest req = new GifImageRequest(server.url() + "/img/banner1.png", got::add, null);
		VolleySingleton.getInstance(act).addToRequestQueue(req);
		waitFor(() -> !got.isEmpty());
		Bitmap picture = BitmapFactory.decodeByteArray(got.get(0), 0, got.get(0).length);
		assertEquals(640, picture.getWidth());
		assertEquals("image/png", req.getContentType());
		assertEquals("banner1.png", req.getFileName());
	}
}
