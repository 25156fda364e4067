package com.weltaria.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velrivex.fzqcc.GameAct;
import com.weltaria.common.UserApp;
import com.weltaria.game.GameActHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DBTJSHelperTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gamePageOverTheGameViewAndAsyncResultByKey() {
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        DBTJSHelper.showWebView("tapgame", true);
        idle();
        WebView web = (WebView) DBTJSHelper.getWebView().getView();
        ViewGroup gameView = (ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
        assertSame(gameView, web.getParent());
        assertEquals(View.VISIBLE, web.getVisibility());
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/h5/tapgame/index.html", shadow.getLastLoadedUrl());
        GameActHelper js = (GameActHelper) shadow.getJavascriptInterface("GameActHelper");

        String[] got = new String[1];
        DBTJSHelper.exeJsMethodAsyn(DBTJSHelper.getWebView(), value -> got[0] = value, "getScore");
        String call = shadow.getLastEvaluatedJavascript();
        assertTrue(call, call.matches("javascript:getScore\\(\\d+,\\)"));
        String key = call.substring("javascript:getScore(".length(), call.length() - 2);
        js.jsCallbackApp(key + "0", "1");
        idle();
        assertNull(got[0]);
        js.jsCallbackApp(key, "7");
        idle();
        assertEquals("7", got[0]);

        DBTJSHelper.appCallbackJsForVideo(1, true);
        assertEquals("javascript:videoCallback(1,true)", shadow.getLastEvaluatedJavascript());
        game.pause();
        assertEquals("javascript:pauseJsGame()", shadow.getLastEvaluatedJavascript());
        game.resume();
        assertEquals("javascript:resumeJsGame()", shadow.getLastEvaluatedJavascript());
        DBTJSHelper.hidWebView();
        idle();
        assertEquals(View.GONE, web.getVisibility());
        game.pause().stop().destroy();
        idle();
        assertNull(web.getParent());
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void missingJsGamePathsLeavesTheGameRunning() throws Exception {
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        DBTJSHelper.showWebView("tapgame", true);
        idle();
        WebView web = (WebView) DBTJSHelper.getWebView().getView();

        // an app whose assets hold no JsGamePaths.json
        UserApp app = UserApp.curApp();
        UserApp noPaths = new UserApp() {
            {
                attachBaseContext(app);
            }

            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        Field instance = UserApp.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, noPaths);
        Field paths = DBTJSHelper.class.getDeclaredField("constantCacheMap");
        paths.setAccessible(true);
        paths.set(null, null);
        DBTJSHelper.showWebView("tapgame", false);
        idle();
        assertNull(paths.get(null));
        instance.set(null, app);
        DBTJSHelper.showWebView("tapgame", false);
        idle();
        assertEquals("file:///android_asset/h5/tapgame/index.html", shadowOf(web).getLastLoadedUrl());
        game.pause().stop().destroy();
        idle();
    }
}
