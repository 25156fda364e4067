package com.tallara.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallara.banhao.BanhaoAPI;
import com.tallara.banhao.BanhaoServer;
import com.velrivex.fzqcc.GameAct;
import com.weltaria.game.GameWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActTest {

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Robolectric's network has no type name, which a device's always has (NetUtil reads it). */
    @Before
    public void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "WIFI");
    }

    @After
    public void endTheStartSplash() {
        // the game's start splash ends, so its request timer can't reach a later test's splash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private static List<View> views(FeedBackAct act) {
        List<View> all = new ArrayList<>();
        collect(act.getWindow().getDecorView(), all);
        return all;
    }

    private static List<String> texts(FeedBackAct act) {
        List<String> texts = new ArrayList<>();
        for (View v : views(act)) {
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    private static WebView webView(FeedBackAct act) {
        for (View v : views(act)) {
            if (v instanceof WebView) {
                return (WebView) v;
            }
        }
        throw new AssertionError("no WebView");
    }

    /** A failed GET of url, for the page itself (mainFrame) or one of its parts. */
    private static void failLoad(WebView web, String url, boolean mainFrame) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return -6; }
            public CharSequence getDescription() { return "connection refused"; }
        });
    }

    @Test
    public void showsTheOnlinePageAndFallsBackToTheOfflineOne() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        GameWebView.showWebView(game, "http://127.0.0.1:9/help.html", "file:///android_asset/h5/tapgame/index.html");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), started.getComponent().getClassName());
        FeedBackAct act = Robolectric.buildActivity(FeedBackAct.class, started).setup().get();
        assertTrue(texts(act).toString(), texts(act).containsAll(List.of("关闭", "我知道了")));
        WebView web = webView(act);
        assertEquals("http://127.0.0.1:9/help.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // a picture of the page fails: the page stays
        failLoad(web, "http://127.0.0.1:9/logo.png", false);
        assertEquals("http://127.0.0.1:9/help.html", shadowOf(web).getLastLoadedUrl());
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "connection refused", "http://127.0.0.1:9/help.html");
        assertEquals("file:///android_asset/h5/tapgame/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licencePageOpensFeedBackActWithItsTitleAndUrl() throws Exception {
        BanhaoServer server = new BanhaoServer(Collections.singletonMap("com.velrivex.fzqcc", "ISBN 978-7-0000-0000-0"));
        System.setProperty("banhao.url", server.getUrl());
        try {
            GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
            BanhaoAPI.showBanhao(game);
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(FeedBackAct.class.getName(), started.getComponent().getClassName());
            String url = started.getStringExtra("onlineUrl");
            assertTrue(url, url.startsWith(server.getUrl() + "?ENCODE_DATA="));
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            String page;
            try (InputStream in = conn.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(page, page.contains("ISBN 978-7-0000-0000-0") && page.contains("Package: com.velrivex.fzqcc")
                    && page.contains("Version: 1.0"));

            FeedBackAct act = Robolectric.buildActivity(FeedBackAct.class, started).setup().get();
            assertTrue(texts(act).toString(), texts(act).contains("版号信息"));
            assertEquals(url, shadowOf(webView(act)).getLastLoadedUrl());
        } finally {
            System.clearProperty("banhao.url");
            server.stop();
        }
    }
}
