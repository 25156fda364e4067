package com.velrivex.fzqcc;

import static com.jh.sdk.Mediation.find;
import static com.jh.sdk.Mediation.idle;
import static com.jh.sdk.Mediation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.Mediation;
import com.joomob.JoomobCreativeServer;
import com.unity3d.player.UnityPlayer;
import com.weltaria.common.UserApp;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {

    /** What AdsManager's listeners heard. */
    static List<String> adsLog() {
        return ShadowLog.getLogsForTag("DBT-AdsManager").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void gameAppStartsAndGameActHostsTheGameView() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        assertSame(RuntimeEnvironment.getApplication(), UserApp.curApp());

        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        ViewGroup content = act.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(act, UserApp.curApp().getMainAct());
        // the start's splash ends, so its request timer can't reach a later test's splash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void nativeSplashDrawsItsPictureOverTheGameATapClicksAndItsSkipRemovesIt() throws Exception {
        JoomobCreativeServer pictures = new JoomobCreativeServer();
        System.setProperty("gdt.creative.url", System.getProperty("joomob.creative.url"));
        try {
            Mediation.setConfig(Mediation.config(2, "SPLASH", ",'reqTimeout':5,'splaClickSkip':1,'splaMaxShowTm':5",
                    "'platformId':102,'idVals':'1110000000,2000000000000102','priority':1"));
            GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
            waitFor(() -> adsLog().contains("splash onShowAd"));
            assertEquals(0xff3165cd, Mediation.picture(act).getPixel(10, 10)); // the server's picture, as RGB_565
            ViewGroup splash = act.findViewById(R.id.alimama_layout_iv);
            splash.getChildAt(0).performClick();
            find(splash, TextView.class, "跳过").performClick();
            assertTrue(adsLog().containsAll(List.of("splash onClickAd", "splash onCloseAd")));
            assertNull(act.findViewById(R.id.alimama_layout_iv));
        } finally {
            System.clearProperty("gdt.creative.url");
            pictures.stop();
        }
    }

    @Test
    public void aSecondLaunchInTheSameProcessGetsItsAdsAsTheFirst() {
        Robolectric.buildActivity(GameAct.class).setup().pause().stop().destroy();
        ShadowLog.clear();
        Robolectric.buildActivity(GameAct.class).setup();
        DAUAdzManager.getInstance().showBanner(1);
        idle(500);
        assertTrue(adsLog().toString(), adsLog().containsAll(List.of("splash onShowAd", "banner onReceiveAdSuccess",
                "inters onReceiveAdSuccess", "video onVideoAdLoaded")));
        idle(6000); // the splash ends
    }
}
