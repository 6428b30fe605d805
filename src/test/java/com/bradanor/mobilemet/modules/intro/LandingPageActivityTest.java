package com.bradanor.mobilemet.modules.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.google.android.gms.maps.model.LatLng;
import com.sybemex.forecastsdk.ui.maps.AdvancedMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The config service answers with a UI config of its own, unlike the one the app ships.
        File config = folder.newFolder("config");
        // The blog url holds a {server} placeholder, which the blog-tab test expects to be
        // replaced by the running server's address.
        Files.write(new File(config, "ui.json").toPath(), ("{\"tabs\": [{\"type\": \"STD_FORECAST\", \"title\": \"Today\"},"
                + " {\"type\": \"STD_MAP\", \"title\": \"Storm Radar\"},"
                + " {\"type\": \"STD_EXTWEB\", \"title\": \"Storm Blog\", \"url\": \"{server}/config/blog.html\"}]}").getBytes(StandardCharsets.UTF_8));
        // Serves the temporary folder's root, so the file written above is reachable under
        // /config/ui.json.
        server = StandInServer.start(0, folder.getRoot());
        // Written with commit, before any activity is built, so startup reads this server's
        // address.
        app.getSharedPreferences(SybeMexConfig.SETTINGS, 0).edit().putString(SybeMexConfig.CONFIG_SERVER, server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the launcher as Android does and returns the home it opens, with the terms accepted. */
    public static FragmentActivity startHome(Intent launch) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds whatever activity class the intent names, so the launcher intent and the widget
        // intent each start at their real entry class.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent home = null;
        // Idles the looper for up to 10 s until startup starts another activity;
        // getNextStartedActivity consumes that intent, so the first one found ends the loop.
        for (long end = System.currentTimeMillis() + 10000; home == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("startup did not open the home", home);
        assertEquals(MobileMetActivity.class.getName(), home.getComponent().getClassName());
        // Robolectric does not launch started activities, so the home is built from the captured
        // intent to keep its extras.
        FragmentActivity activity = Robolectric.buildActivity(MobileMetActivity.class, home).setup().get();
        // Relies on the terms dialog being the latest one shown, which holds on a first start.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherRunsStartupThenTheHomeShowsTheDownloadedTabs() throws Exception {
        FragmentActivity home = startHome(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        GridView tabBar = home.findViewById(R.id.tabBar);
        // Three tabs show the downloaded config replaced the shipped one; position 0 is selected
        // and supplies the title.
        assertEquals(3, tabBar.getAdapter().getCount());
        assertEquals("Storm Radar", ((TextView) tabBar.getAdapter().getView(1, null, tabBar)).getText().toString());
        assertEquals(0, tabBar.getCheckedItemPosition());
        assertEquals("Today", home.getTitle().toString());

        shadowOf(tabBar).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
        // The blog tab's url carries the running server's address in place of the {server}
        // placeholder.
        assertEquals(server.url() + "/config/blog.html", screen.requireArguments().getString("url"));
        assertEquals("Storm Blog", home.getTitle().toString());
    }

    @Test
    public void withoutANetworkTheHomeOpensWithTheShippedTabs() throws Exception {
        // A null active network means no connectivity, so startup must fall back to the 8 shipped
        // tabs.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FragmentActivity home = startHome(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        GridView tabBar = home.findViewById(R.id.tabBar);
        assertEquals(8, tabBar.getAdapter().getCount());
        assertEquals("Forecast", home.getTitle().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-mdpi")
    public void mapWidgetIntentOpensTheMapTabAtItsPlace() throws Exception {
        // Mimics the map widget's button intent; the tab extra selects STD_MAP, which is position
        // 1 in the downloaded config.
        Intent widget = new Intent(app, com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity.class)
                .setAction("weatherWidgetMapButtonClick").putExtra("tab", "STD_MAP").putExtra("widgetDeeplink", true)
                .putExtra("widgetLatitude", 35.2).putExtra("widgetLongitude", -97.4).putExtra("widgetIsCurrentLocation", false);
        FragmentActivity home = startHome(widget);

        GridView tabBar = home.findViewById(R.id.tabBar);
        assertEquals(1, tabBar.getCheckedItemPosition());
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
        // The widget's coordinates must reach the map fragment's arguments unchanged.
        assertEquals(35.2, screen.requireArguments().getDouble("widgetLatitude"), 0);
        assertFalse(screen.requireArguments().getBoolean("widgetIsCurrentLocation", true));
        // The tablet's map screen is centred on it.
        LatLng centre = ((AdvancedMapFragment) screen).map.getCameraPosition().target;
        assertEquals(35.2, centre.latitude, 1e-6);
        assertEquals(-97.4, centre.longitude, 1e-6);
    }

    @Test
    public void withTheConfigServiceDownTheHomeOpensWithTheShippedTabs() throws Exception {
        server.stop(); // the network is up, but nothing answers at the config service's address
        FragmentActivity home = startHome(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertEquals(8, ((GridView) home.findViewById(R.id.tabBar)).getAdapter().getCount());
    }

    @Test
    public void landingPageShowsTheSplashOnTheDeviceThenTheServedOne() throws Exception {
        // Places the served splash in the folder so the startup download can fetch it.
        Files.copy(new File("stubs/server/data/config/secondary_splash.png").toPath(), new File(folder.getRoot(), "config/secondary_splash.png").toPath());
        // A 1x1 PNG in the files directory is the splash already on the device; width 1 tells it
        // apart from the served image, which is expected to be 32 px wide.
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", new File(app.getFilesDir(), "secondary_splash.png"));
        // Only create runs, so the splash shown at this point comes from the device before any
        // download.
        ActivityController<LandingPageActivity> landing = Robolectric.buildActivity(LandingPageActivity.class).create();
        ImageView splash = (ImageView) ((ViewGroup) landing.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());

        landing.start().resume(); // the startup downloads the config, the secondary splash with it

        // Idles the looper until the bitmap width changes from 1, for at most 10 s.
        for (long end = System.currentTimeMillis() + 10000; ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth() == 1
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(32, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
    }
}
