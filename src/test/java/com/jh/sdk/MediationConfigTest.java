package com.jh.sdk;

import static com.jh.sdk.Mediation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.configmanager.DAUConfigFileManger;
import com.jh.configmanager.DAULocalConfig;
import com.jh.servers.DAUConfigServer;
import com.jh.servers.DAUReportServer;
import com.velrivex.fzqcc.GameAct;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.util.Map;

/** The config server's new config is stored, reloads the zones and their platforms, and is read again at the next start. */
@RunWith(RobolectricTestRunner.class)
public class MediationConfigTest {
    static DAUConfigServer configServer;
    static DAUReportServer reportServer;

    @BeforeClass
    public static void startServers() throws IOException {
        ShadowBuild.setModel("Pixel 7"); // sent once URL-encoded
        // the default config with cfgVer 2 and the interstitial served by platform 672 instead of 101
        configServer = new DAUConfigServer(Mediation.config(1, "INTERSTITIAL", ",'reqTimeout':10",
                "'platformId':672,'idVals':'1110000000,2000000000000672','priority':1,'timesLimit':'0,0,0,0'").replace("'cfgVer':'1'", "'cfgVer':'2'").replace('\'', '"'));
        reportServer = new DAUReportServer();
    }

    @AfterClass
    public static void stopServers() throws IOException {
        configServer.stop();
        reportServer.stop();
    }

    private boolean requested(String platformId) {
        for (Map<String, String> r : reportServer.reports("1")) {
            if (r.get("adzType").equals("1") && r.get("platformId").equals(platformId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newConfigIsTakenUpAndSurvivesARestart() {
        Robolectric.buildActivity(GameAct.class).setup();
        waitFor(() -> requested("672"));
        assertTrue(requested("672"));
        assertEquals("2", DAUAdzManager.getInstance().cfgVer);
        assertEquals("1", configServer.requests.get(0).get("cfgVer"));
        assertEquals("10001", configServer.requests.get(0).get("appId"));
        assertEquals("Pixel 7", configServer.requests.get(0).get("deviceModel"));

        // the next start reads the stored config; the same config again is no change
        DAUAdzManager.getInstance().cfgVer = "";
        Map<String, DAUAdzBaseConfig> stored = DAULocalConfig.getInstance().loadConfig(RuntimeEnvironment.getApplication());
        assertEquals("2", DAUAdzManager.getInstance().cfgVer);
        assertEquals(672, stored.get("INTERSTITIAL").adPlatDistribConfigs.get(0).platId);
        String json = DAUConfigFileManger.getInstance().getConfigContant(RuntimeEnvironment.getApplication());
        assertFalse(DAUConfigFileManger.getInstance().modifyNetConfig(RuntimeEnvironment.getApplication(), json));
    }
}
