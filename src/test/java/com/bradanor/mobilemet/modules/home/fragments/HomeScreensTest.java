package com.bradanor.mobilemet.modules.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.utils.BlueConicManager;
import com.bradanor.mobilemet.views.web.WebPageView;
import com.bradanor.mobilemet.utils.RCValues;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.blueconic.impl.connection.RequestCommand;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/** The terms gate, the media tab's live streams, the tiles home and the tablet's sidebar. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private MobileMetActivity home;

    @Before
    public void startServer() throws Exception {
        // The server's url is only known once it runs, so it is written into the settings right
        // after start and before any activity is built.
        server = StandInServer.start(0, new File("stubs/server/data"));
        // commit writes synchronously, so the address is stored before the test body reads it.
        app.getSharedPreferences(SybeMexConfig.SETTINGS, 0).edit().putString(SybeMexConfig.CONFIG_SERVER, server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openHome() {
        home = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever accepting the terms posted before the test reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment showTab(int index) {
        // Clicks by adapter position, so the index passed must match the tab order of the UI
        // config in use.
        shadowOf((GridView) home.findViewById(R.id.tabBar)).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no fragment fills tabContent; callers cast the result straight to the
        // type they expect.
        return home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    /** The properties of the last event of that name that reached BlueConic. */
    @SuppressWarnings("unchecked")
    static Map<String, String> lastEvent(String name) throws InterruptedException {
        // Polls for up to 10 s with 10 ms sleeps, scanning the sent list from its end so the most
        // recent event of that name wins when several match.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            List<RequestCommand> sent = BlueConicManager.client.i.sent;
            for (int i = sent.size() - 1; i >= 0; i--) {
                // The properties entry is cast without a check; a value that is not a map fails
                // here with ClassCastException.
                if (name.equals(sent.get(i).parameters.get("eventType"))) return (Map<String, String>) sent.get(i).parameters.get("properties");
            }
        }
        // Reached only when no matching event appeared before the deadline.
        throw new AssertionError("no " + name + " event");
    }

    private static WindowInsetsCompat bars(int left, int top, int right, int bottom) {
        // Only systemBars insets are set, so every other inset type reads as zero to the view
        // under test.
        return new WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(left, top, right, bottom)).build();
    }

    @Test
    public void termsGateTheFirstStartAndTheirAcceptanceOpensTheTabs() {
        // On this first start the terms dialog is shown and tabContent stays empty until the terms
        // are accepted.
        ActivityController<MobileMetActivity> first = Robolectric.buildActivity(MobileMetActivity.class).setup();
        assertTrue(first.get().awaitingTermsAcceptance);
        assertNull(first.get().getSupportFragmentManager().findFragmentById(R.id.tabContent));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.get().awaitingTermsAcceptance);
        assertEquals("Forecast", first.get().getTitle().toString());
        // After acceptance, RCValues holds the primary colour that the remote-config test restores
        // in its finally block.
        assertEquals("#0D47A1", RCValues.getInstance().appPrimaryColor);

        // Clears the recorded dialog so that the null check below refers only to the second start;
        // acceptance must persist to that new activity instance.
        ShadowDialog.reset();
        MobileMetActivity second = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(second.awaitingTermsAcceptance);
        assertEquals("Forecast", second.getTitle().toString());
    }

    @Test
    public void theHomeTakesItsPrimaryColourFromTheRemoteConfig() {
        RCValues values = RCValues.getInstance();
        Map<String, Object> remote = new HashMap<>();
        remote.put("appPrimaryColor", "#B71C1C");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remote);
        try {
            openHome();
            assertEquals("#B71C1C", values.appPrimaryColor);
            // The defaults map here holds only the colour, and the version number is expected to
            // read as empty.
            assertEquals("", values.latestVersionNumberAndroid);
        } finally {
            // RCValues and Firebase Remote Config are singletons, so the defaults other tests
            // expect are put back and fetched into RCValues even if an assertion failed.
            remote.put("appPrimaryColor", "#0D47A1");
            remote.put("interstitialAdVolume", "0");
            remote.put("latestVersionNumberAndroid", "1.0");
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(remote);
            values.fetch(() -> { });
        }
    }

    @Test
    public void webTabLoadsItsPageOnceAndSharesItsLink() throws Exception {
        openHome();
        // Counts the events already sent so that the web_view tally below covers only this tab's
        // load.
        int before = BlueConicManager.client.i.sent.size();
        WebPageView web = (WebPageView) showTab(2);
        WebView webview = web.requireView().findViewById(R.id.webview);
        assertEquals("http://localhost:8080/config/pages/blog.html", shadowOf(webview).getLastLoadedUrl());
        assertEquals("http://localhost:8080/config/pages/blog.html", lastEvent("web_view").get("Url"));
        // Gives any second load time to report, so a duplicate web_view event would be counted.
        Thread.sleep(200);
        long views = BlueConicManager.client.i.sent.subList(before, BlueConicManager.client.i.sent.size()).stream()
                .filter(command -> "web_view".equals(command.parameters.get("eventType"))).count();
        assertEquals(1, views);

        web.onOptionsItemSelected(new RoboMenuItem(R.id.shareArticle));
        // Sharing goes through a chooser intent, with the actual share intent wrapped in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:8080/config/pages/blog.html", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Weather Blog", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void mediaTabListsTheLiveStreamsAndPlaysOneInPictureInPictureOnceAllowed() throws Exception {
        openHome();
        // Position 5 must hold the LiveStream fragment in the served tab order.
        LiveStream live = (LiveStream) showTab(5);
        ListView list = live.requireView().findViewById(R.id.streamList);
        // The stream list fills only after a download, so the loop idles the looper between checks
        // and fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() == 0; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Weather Live", list.getAdapter().getItem(0));
        assertEquals("http://localhost:8080/config/live.json", lastEvent("media_view").get("Url"));

        // PiP is reported as supported but the app-op is IGNORED, so tapping a stream must first
        // open the PiP settings for a result.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(list).performItemClick(0);
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", settings.getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Returning from settings with the app-op now ALLOWED must start the stream in PiP, as a
        // single video and not as a playlist.
        shadowOf(home).receiveResult(settings, 0, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent video = shadowOf(app).getNextStartedActivity();
        // The stream url is built from the running server's address, unlike the blog page url
        // checked in the web tab test.
        assertEquals(server.url() + "/config/pages/live.m3u8", video.getStringExtra(VideoActivityHelper.EXTRA_URL));
        assertTrue(video.getBooleanExtra(VideoActivityHelper.EXTRA_PIP, false));
        assertFalse(video.getBooleanExtra(VideoActivityHelper.EXTRA_PLAYLIST, true));
    }

    @Test
    public void tilesHomeShowsItsTilesWithAnAdAndATileOpensItsTab() {
        openHome();
        // Position 6 is the tiles home; its grid holds 7 entries, with an ad placeholder at
        // position 3.
        Fragment tiles = showTab(6);
        GridView grid = tiles.requireView().findViewById(R.id.tiles);
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("News", ((TextView) grid.getAdapter().getView(2, null, grid)).getText().toString());
        View ad = grid.getAdapter().getView(3, null, grid);
        assertEquals(app.getString(R.string.ad_placeholder), ((TextView) ((ViewGroup) ad).getChildAt(0)).getText().toString());

        ViewCompat.dispatchApplyWindowInsets(tiles.requireView(), bars(0, 60, 0, 48));
        // The expected bottom margin is the 48 px bottom inset plus 6; the 60 px top inset does
        // not change it.
        assertEquals(48 + 6, ((ViewGroup.MarginLayoutParams) tiles.requireView().getLayoutParams()).bottomMargin);

        // Tile 2 (News) must select tab-bar position 3, so tile and tab positions differ by one
        // here.
        shadowOf(grid).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("News", home.getTitle().toString());
        assertEquals(3, ((GridView) home.findViewById(R.id.tabBar)).getCheckedItemPosition());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-mdpi")
    public void onATabletTheTabsStandInASidebarClearOfTheSystemBars() {
        openHome();
        Fragment sidebar = home.getSupportFragmentManager().findFragmentById(R.id.navigationSidebar);
        GridView tabBar = sidebar.requireView().findViewById(R.id.tabBar);
        // On a 960 dp wide tablet, the tab bar sits inside the navigationSidebar fragment as one
        // column that lists all 8 shipped tabs.
        assertEquals(1, tabBar.getNumColumns());
        assertEquals(8, tabBar.getAdapter().getCount());

        ViewCompat.dispatchApplyWindowInsets(sidebar.requireView(), bars(10, 24, 0, 48));
        // Left padding is the 10 px inset plus 5, top and bottom take the 24 and 48 px insets
        // unchanged, and the zero right inset is not checked.
        assertEquals(10 + 5, sidebar.requireView().getPaddingLeft());
        assertEquals(24, sidebar.requireView().getPaddingTop());
        assertEquals(48, sidebar.requireView().getPaddingBottom());
    }
}
