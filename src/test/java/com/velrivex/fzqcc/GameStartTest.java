package com.velrivex.fzqcc;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.weltaria.common.UserApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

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
}
