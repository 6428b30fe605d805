package com.bradanor.mobilemet.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SybeMexConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Refreshes the config against the server and waits for its UI, livestreams, products and splash downloads. */
    private SybeMexConfig refresh(StandInServer server, CountDownLatch ui) throws Exception {
        app.getSharedPreferences(SybeMexConfig.SETTINGS, 0).edit().putString(SybeMexConfig.CONFIG_SERVER, server.url()).commit();
        SybeMexConfig config = SybeMexConfig.getInstance(app);
        // Three counts, one each for livestreams, products and the splash; the refresh's own
        // callback is empty, so these hooks alone show the downloads have ended.
        CountDownLatch others = new CountDownLatch(3);
        config.uiListeners.add(ui::countDown);
        config.livestreamCallback = others::countDown;
        config.productListeners.add(others::countDown);
        config.secondarySplashListeners.add(others::countDown);
        config.refresh(app, () -> { });
        // The failure test depends on these hooks firing even when the downloads fail; otherwise
        // this await would time out.
        assertTrue(others.await(10, TimeUnit.SECONDS));
        return config;
    }

    @Test
    public void refreshDownloadsEveryPartFromTheConfigService() throws Exception {
        StandInServer server = StandInServer.start(0, new File("stubs/server/data"));
        CountDownLatch ui = new CountDownLatch(1);
        SybeMexConfig config = refresh(server, ui);
        assertTrue(ui.await(10, TimeUnit.SECONDS));
        // The server is stopped only after the UI download has been reported, so every part had a
        // server to answer it.
        server.stop();

        // Tab 4's url has the running server's address substituted; in the failure test it keeps
        // the shipped localhost:8080 address.
        assertEquals(server.url() + "/config/pages/social.html", config.tabs.get(4).url);
        assertTrue(config.livestreams.toString().contains(server.url() + "/config/pages/live.m3u8"));
        assertTrue(new File(app.getFilesDir(), "products.json").length() > 0);
        assertTrue(new File(app.getFilesDir(), "secondary_splash.png").length() > 0);
        assertFalse(config.refreshingUI);
    }

    @Test
    public void failedDownloadsKeepTheShippedConfigAndTellNoUiListener() throws Exception {
        StandInServer server = StandInServer.start(0, new File("stubs/server/data"));
        server.stop(); // nothing answers at its address
        CountDownLatch ui = new CountDownLatch(1);
        SybeMexConfig config = refresh(server, ui);

        // A 500 ms wait with no count shows that no UI listener was told after the failed
        // download.
        assertFalse(ui.await(500, TimeUnit.MILLISECONDS));
        assertFalse(config.refreshingUI);
        assertEquals("http://localhost:8080/config/pages/social.html", config.tabs.get(4).url);
        // A failed products download must not leave a products.json file behind.
        assertFalse(new File(app.getFilesDir(), "products.json").exists());
    }
}
