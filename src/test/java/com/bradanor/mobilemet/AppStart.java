/*
 * Configures every host the app, the alerts SDK and the map use to point at one local
 * StandInServer, fakes location permission and a GPS fix, then launches the app through its launch
 * intent. It pumps the main looper until the launcher starts the next activity, builds that
 * activity itself, and pumps again while the first tab loads. Then it draws the decor view to a
 * PNG and collects visible texts. The order matters: settings must be written before the launcher
 * activity reads them.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.sybemex.forecastsdk.controllers.BaronForecast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import server.StandInServer;

/**
 * The app's start (README): starts the stand-in server, points the app's settings at it, starts the
 * manifest's launcher activity as Android does, accepts the terms as a user would, and writes a
 * screenshot of the window (target/app-start.png) and its visible texts (target/app-start.txt).
 * Run with: mvn -q -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0, new File("stubs/server/data"));
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the server URL is stored before any activity starts.
        app.getSharedPreferences(SybeMexConfig.SETTINGS, 0).edit().putString(SybeMexConfig.CONFIG_SERVER, server.url()).commit();
        SDKConfiguration.setAPIHost(server.url() + "/v1/");
        SDKConfiguration.setSharedAccessKeyAndSecret("demo-key", "demo-secret");
        // The alerts SDK's services, with the stand-in's app, whose access key the SDK provisions.
        BaronForecast.setServerUrls(server.url() + "/v1/", server.url() + "/v2/");
        BaronForecast.setAppKeyAndSharedSecret("demo-app", "demo-open-secret");
        // The map's tiles, frames and styles come from the stand-in too.
        SDKConfiguration.setMapsHost(server.url() + "/v1/");
        // Limits the hosts that get signed map requests to the local server's address.
        SDKConfiguration.signedMapHosts = Collections.singletonList("127.0.0.1");
        WeatherMapbox.BARON_MAPBOX_LIGHT_STYLE_URL = server.url() + "/styles/light/style.json";
        WeatherMapbox.BARON_MAPBOX_DARK_STYLE_URL = server.url() + "/styles/dark/style.json";
        WeatherMapbox.BARON_MAPBOX_SATELLITE_STYLE_URL = server.url() + "/styles/satellite/style.json";
        // The user allows the app the device's location, which is in Kansas City (and so is its clock).
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Chicago"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.0997);
        here.setLongitude(-94.5786);
        // A current fix time keeps the simulated location from looking stale.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // Resolves the launcher activity from the manifest instead of naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, post-create and resume, as Android would.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent next = null;
        // Robolectric records startActivity calls instead of launching them, so the loop polls for
        // up to 20 s, idling the looper each pass.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        // The recorded intent is launched by hand. Its first dialog is taken to be the terms, and
        // its positive button accepts them.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first tab loads its data.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // A fixed 3 s of looper pumping with no end condition gives the tab time to load.
            shadowOf(Looper.getMainLooper()).idle();
        }

        View window = home.getWindow().getDecorView();
        // With w360dp-h640dp-xhdpi (density 2) the bitmap is about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE this draw produces real pixels.
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(window, texts);
        Files.write(new File("target/app-start.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("Screenshot: target/app-start.png; texts: target/app-start.txt\n" + texts);
        server.stop();
        // Passes only if the started activity is a MobileMetActivity that has not finished.
        assertTrue(home instanceof MobileMetActivity && !home.isFinishing());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped entirely.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts appear roughly in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
