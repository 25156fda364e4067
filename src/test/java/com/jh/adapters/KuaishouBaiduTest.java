package com.jh.adapters;

import static com.jh.sdk.Mediation.find;
import static com.jh.sdk.Mediation.idle;
import static com.jh.sdk.Mediation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.Mediation;
import com.kwad.sdk.KwadReportServer;
import com.velrivex.fzqcc.GameAct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Kuaishou videos and the Baidu banner through DAUAdzManager, in the started game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KuaishouBaiduTest {
  static final String CONFIG = "{'appId':'10001','cfgVer':'1','adzs':["
      + "{'zoneType':0,'zkey':'BANNER','adzId':'9101','jhType':0,'reqTimeout':5,'banRefreshTime':30,'banCloseTime':60,"
      + "'idsInfo':[{'platformId':112,'idVals':'b1000,2001','priority':1,'timesLimit':'0,0,0,0'}]},"
      + "{'zoneType':1,'zkey':'INTERSTITIAL','adzId':'9102','jhType':0,'reqTimeout':10,'spaceTime':30,"
      + "'idsInfo':[{'platformId':711,'idVals':'90001,7002','priority':1,'timesLimit':'0,0,0,0'}]},"
      + "{'zoneType':4,'zkey':'VIDEO','adzId':'9103','jhType':0,'reqTimeout':10,"
      + "'idsInfo':[{'platformId':711,'idVals':'90001,7001','priority':1,'timesLimit':'0,0,0,0'}]}]}";
  KwadReportServer server;
  GameAct act;
  Mediation.Events events = new Mediation.Events();

  @Before
  public void startGame() throws Exception {
    server = new KwadReportServer();
    act = Robolectric.buildActivity(GameAct.class).setup().get();
    idle(6000); // the start's splash shows and closes
    Mediation.setConfig(CONFIG);
    DAUAdsApp.getInstance().initApplication(RuntimeEnvironment.getApplication()); // KS is configured: KSAdApp inits its SDK
  }

  @After
  public void stop() {
    server.stop();
  }

  private void tapTheAdPage() {
    ViewGroup content = act.findViewById(android.R.id.content);
    content.getChildAt(content.getChildCount() - 1).performClick();
  }

  private boolean reported(int action, long posId) {
    for (JSONObject r : server.actions) {
      if (r.optInt("action") == action && r.optLong("posId") == posId) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void ksRewardedVideoPaysItsRewardAndReportsItsImpressionClickAndPlay() {
    DAUAdzManager.getInstance().initVideo(act, events);
    idle(500);
    assertTrue(DAUAdzManager.getInstance().isVideoReady());
    DAUAdzManager.getInstance().showVideo();
    idle(100);
    tapTheAdPage();
    idle(5000);
    // "fail": the only video is shown, none is left loaded
    assertEquals(List.of("loaded", "started", "fail", "completed", "rewarded", "close"), events.list);
    waitFor(() -> reported(1, 7001) && reported(2, 7001));
    assertTrue(reported(1, 7001) && reported(2, 7001));
  }

  @Test
  public void ksFullScreenInterstitialVideoShowsClicksAndCloses() {
    DAUAdzManager.getInstance().initInterstitial(act, events);
    idle(500);
    assertTrue(DAUAdzManager.getInstance().isInterstitialReady("game"));
    DAUAdzManager.getInstance().showInterstitial("game");
    idle(100);
    tapTheAdPage();
    idle(5000);
    // "fail": the only interstitial is shown, none is left loaded
    assertEquals(List.of("receive", "show", "fail", "click", "close"), events.list);
    waitFor(() -> reported(1, 7002) && reported(2, 7002));
    assertTrue(reported(1, 7002) && reported(2, 7002));
  }

  @Test
  public void baiduBannerShowsAtTheBottomClicksAndCloses() {
    DAUAdzManager.getInstance().initBanner(act, events);
    DAUAdzManager.getInstance().showBanner(1);
    idle(500);
    AdView banner = find(act.getWindow().getDecorView(), AdView.class);
    assertNotNull(banner);

    Bitmap picture = Mediation.picture(act);
    assertEquals(Color.LTGRAY, picture.getPixel(240, 790));
    assertEquals(Color.rgb(0x2F, 0x4F, 0x4F), picture.getPixel(240, 400)); // the game view

    banner.performClick();
    ((ViewGroup) banner).getChildAt(0).performClick();
    assertEquals(List.of("receive", "show", "click", "close"), events.list);
  }
}
