package com.velrivex.fzqcc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.jh.sdk.Mediation;
import com.jh.servers.DAUConfigServer;
import com.jh.servers.DAUReportServer;
import com.tallara.adtalos.InitProvider;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the host. The Application from the manifest, then GameAct created,
 * started and resumed, then the main looper run for some simulated seconds; the app's log goes to
 * stdout (robolectric.logging=stdout) and a picture of the screen to target/screen.png.
 *   mvn -q test-compile exec:java@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(InitProvider.class); // the host creates the manifest's provider
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        Bitmap screen = Mediation.picture(act);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("STARTED " + act.getClass().getName() + ", screen in target/screen.png");
    }

    public static void main(String[] args) throws Exception {
        new com.weltaria.server.StatisticsServer();
        com.sigmob.server.SigmobServer.start(); // Sigmob's servers, should the ad config name Sigmob
        // the mediation's config server (serving the shipped config) and report server, on loopback
        DAUConfigServer configServer = new DAUConfigServer(new String(Files.readAllBytes(Paths.get("src/main/assets/dau_ads_config.json")), "UTF-8"));
        DAUReportServer reportServer = new DAUReportServer();
        Result result = JUnitCore.runClasses(StartProgram.class);
        System.out.println("AD CONFIG REQUESTS " + configServer.requests.size() + ", AD REPORTS " + reportServer.reports.size());
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric's main thread is not a daemon: exit, or the JVM waits for it forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
