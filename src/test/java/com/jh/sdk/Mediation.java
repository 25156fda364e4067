package com.jh.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.configmanager.DAULocalConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.servers.DAUReportServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test helpers: a zone config, the main looper, a view search. */
public class Mediation {

    /** Sets the mediation's zones from an ad config (as the config file holds it). */
    public static void setConfig(String json) {
        DAUAdzManager.getInstance().adzConfigs = DAULocalConfig.getInstance().jsonBeanToConfig(json.replace('\'', '"'));
    }

    /** A config of one zone: zoneType, zkey, the zone's extra fields, then its platforms' fields. */
    public static String config(int zoneType, String zkey, String zone, String... plats) {
        return "{'appId':'10001','cfgVer':'1','adzs':[{'zoneType':" + zoneType + ",'zkey':'" + zkey
                + "','adzId':'900" + zoneType + "','jhType':0" + zone + ",'idsInfo':[{" + String.join("},{", plats) + "}]}]}";
    }

    /** The number of reports of an upType for a zone's adzId and a platform. */
    public static long count(DAUReportServer server, String upType, String adzId, int platId) {
        return server.reports(upType).stream()
                .filter(r -> r.get("adzId").equals(adzId) && r.get("platformId").equals(String.valueOf(platId))).count();
    }

    /** Runs the main looper for ms of simulated time, letting real threads (reports, Volley) work too. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            sleep(5);
        }
    }

    /** Idles until the condition holds, at most 10 s of real time. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(100);
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends View> T find(View v, Class<T> type) {
        return find(v, type, null);
    }

    /** A 480 x 800 picture of the activity's screen. */
    public static Bitmap picture(Activity act) {
        View screen = act.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        return picture;
    }

    /** The first view of a type (a TextView with the text, when text is given). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((android.widget.TextView) v).getText().toString()))) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Records what the mediation tells the game. */
    public static class Events implements DAUBannerListener, DAUInterstitialListener, DAUSplashListener, DAUVideoListener, DAUNativeListener {
        public final List<String> list = new CopyOnWriteArrayList<>();
        public List<DAUNativeAdsInfo> ads;

        public void onClickAd() { list.add("click"); }
        public void onShowAd() { list.add("show"); }
        public void onCloseAd() { list.add("close"); }
        public void onReceiveAdSuccess() { list.add("receive"); }
        public void onReceiveAdFailed(String errCode) { list.add("fail"); }
        public void onVideoAdLoaded() { list.add("loaded"); }
        public void onVideoAdClosed() { list.add("close"); }
        public void onVideoStarted() { list.add("started"); }
        public void onVideoCompleted() { list.add("completed"); }
        public void onVideoAdFailedToLoad(String errCode) { list.add("fail"); }
        public void onVideoRewarded(String rewardName) { list.add("rewarded"); }
        public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> nativeADs) { ads = nativeADs; list.add("native"); }
        public void onReceiveNativeAdFailed(String errCode) { list.add("fail"); }
    }
}
