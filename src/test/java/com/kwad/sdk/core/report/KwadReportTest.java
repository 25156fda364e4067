package com.kwad.sdk.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.KwadReportServer;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.listener.ResultListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class KwadReportTest {
  private KwadReportServer server;
  private final AdTemplate ad = new AdTemplate(7001, "req-1");

  @Before
  public void start() throws Exception {
    server = new KwadReportServer();
    KsAdSDK.init(RuntimeEnvironment.getApplication(), new SdkConfig.Builder().appId("90001").build());
  }

  @After
  public void stop() {
    server.stop();
  }

  @Test
  public void singleReportsGoAtOnceAndQueuedEventsInABatchAtTheInterval() throws Exception {
    final String[] outcome = new String[1];
    AdReporter.reportPageView(ad, null);
    AdReporter.reportPageView(ad, null);
    AdReporter.reportWithListenerOnly(ad, new ResultListener() {
      @Override
      public void onSuccess() {
        outcome[0] = "ok";
      }

      @Override
      public void onError(int code, String msg) {
        outcome[0] = "error " + code;
      }
    });
    ReportEventHelper.reportItemExposure(ad, 0);
    ReportEventHelper.reportPlayTime(ad, 0, 15000);
    ReportEventHelper.reportIndexedEvent(ad, 0, 2);

    await(() -> server.actions.size() == 2 && outcome[0] != null && server.batchItems.size() == 1);
    assertEquals("ok", outcome[0]);
    assertEquals(3, server.actions.get(0).getInt("action") + server.actions.get(1).getInt("action")); // 1 and 2, in either order
    assertEquals("req-1", server.actions.get(0).getString("requestId"));
    assertEquals(1, server.batchItems.get(0).getInt("type"));
    assertEquals(2, server.batchItems.get(0).getInt("itemIndex"));

    advance(119);
    assertEquals(1, server.batchItems.size());
    advance(1);
    await(() -> server.batchItems.size() == 4);
    assertEquals("[8, 6, 5]", types(server.batchItems.subList(1, 4)));
    assertEquals(15000, server.batchItems.get(3).getLong("playDuration"));
    assertEquals(7001, server.batchItems.get(3).getLong("posId"));
  }

  @Test
  public void aFailedBatchKeepsItsItemsAndASentOneDropsThem() throws Exception {
    server.down = true;
    ReportEventHelper.reportItemExposure(ad, 0);
    advance(120);
    await(() -> server.batchRequests == 1);
    server.down = false;
    advance(120);
    await(() -> server.batchItems.size() == 2);
    assertEquals("[8, 6]", types(server.batchItems));
    await(KwadReportTest::flushScheduled);
    ReportEventHelper.reportPlayTime(ad, 0, 1000);
    advance(120);
    await(() -> server.batchItems.size() == 3);
    assertEquals("[8, 6, 5]", types(server.batchItems));
  }

  @Test
  public void theIntervalFollowsTheServersAnswer() throws Exception {
    server.interval = 300;
    advance(120);
    await(() -> server.batchItems.size() == 1);
    await(KwadReportTest::flushScheduled);
    ReportEventHelper.reportItemExposure(ad, 0);
    advance(299);
    assertEquals(1, server.batchItems.size());
    advance(1);
    await(() -> server.batchItems.size() == 2);
  }

  private static String types(List<JSONObject> items) throws Exception {
    StringBuilder s = new StringBuilder();
    for (JSONObject item : items) {
      s.append(s.length() == 0 ? "[" : ", ").append(item.getLong("type"));
    }
    return s.append("]").toString();
  }

  /** The reporter's next flush is on its looper (so a batch's answer has been handled). */
  private static boolean flushScheduled() {
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      if ("ReportManager".equals(looper.getThread().getName()) && !shadowOf(looper).getNextScheduledTaskTime().isZero()) {
        return true;
      }
    }
    return false;
  }

  private static void advance(long seconds) throws Exception {
    await(KwadReportTest::flushScheduled);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    Thread.sleep(300);
  }

  private static void await(Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 250 && !done.call(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertTrue(done.call());
  }
}
