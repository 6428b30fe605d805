package com.bradanor.mobilemet.views.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.VideoActivity;
import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.web.TabletArticlesWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The news tab: its feed from the stand-in server, articles, and videos in VideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private MobileMetActivity home;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, new File("stubs/server/data"));
        app.getSharedPreferences(SybeMexConfig.SETTINGS, 0).edit().putString(SybeMexConfig.CONFIG_SERVER, server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Idling inside the loop lets posted results reach the main thread, and the assertion
        // fails the test at the deadline instead of looping forever.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RecyclerView openNews() throws Exception {
        home = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((GridView) home.findViewById(R.id.tabBar)).performItemClick(3); // News (STD_RSS)
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen().requireView().findViewById(R.id.newsList);
        await(() -> list.getAdapter().getItemCount() == 4);
        // A fixed 1080x4000 px layout binds all four rows; findViewHolderForAdapterPosition
        // returns null for rows that have not been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    private static void allowPip(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        // The PiP feature is always reported; only the app-op changes, so the code under test sees
        // PiP as supported but possibly not allowed.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private static String text(RecyclerView list, int row, int id) {
        // Throws NullPointerException if the row has no view holder, which openNews' fixed layout
        // prevents for the four rows.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void newsTabListsTheFeedNewestFirstAndOpensAnArticle() throws Exception {
        RecyclerView list = openNews();
        assertEquals("Flood Watch for the River Valley", text(list, 0, R.id.newsTitle));
        assertEquals("2024-05-07 14:30:00 · Jo Rivers", text(list, 0, R.id.newsMeta));
        assertEquals("How Hail Forms", text(list, 3, R.id.newsTitle));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabletArticlesWebView article = (TabletArticlesWebView) screen();
        String html = shadowOf((android.webkit.WebView) article.requireView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The article is shown as HTML built from the feed item, with the image path resolved
        // against the running server.
        assertTrue(html.contains("<img width=\"100%\" src=\"" + server.url() + "/feeds/images/flood.png\"/><h3>Flood Watch for the River Valley</h3>"));
        assertTrue(html.contains("<p>Heavy rain upstream brings the river to flood stage by midnight.</p>"));
    }

    @Test
    public void anUnchangedFeedIsNotReadAgainAndAFailedOneKeepsTheStoredItems() throws Exception {
        String url = server.url() + "/feeds/news.xml";
        // refreshFeed returns true on every call here, including after the server stops, so its
        // return value alone does not show whether anything was fetched.
        assertTrue(TabletCategoriesView.refreshFeed(app, url));
        // Deletes one stored item by guid, so a full re-read of the feed would bring it back.
        TabletCategoriesView.store(app).execSQL("DELETE FROM items WHERE guid = 'news-weekend'");
        assertTrue(TabletCategoriesView.refreshFeed(app, url)); // 304: the deleted item does not come back
        // Three items remain after the unchanged refresh; with its third argument true, items
        // returns two of them.
        assertEquals(3, count(TabletCategoriesView.items(app, url, false)));
        server.stop();
        // With the server gone, the refresh still reports true and the stored items stay.
        assertTrue(TabletCategoriesView.refreshFeed(app, url));
        assertEquals(2, count(TabletCategoriesView.items(app, url, true)));
    }

    private static int count(android.database.Cursor cursor) {
        // try-with-resources on an existing variable needs Java 9 or later and closes the cursor
        // after counting.
        try (cursor) {
            return cursor.getCount();
        }
    }

    @Test
    public void withoutItemsTheTabSaysSo() throws Exception {
        // Stopping the server before the home is built makes the feed fail, so the tab must show
        // its empty message.
        server.stop();
        home = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((GridView) home.findViewById(R.id.tabBar)).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView empty = screen().requireView().findViewById(R.id.newsEmpty);
        await(() -> empty.getText().toString().equals(app.getString(R.string.news_empty)));
        assertEquals(0, ((RecyclerView) screen().requireView().findViewById(R.id.newsList)).getAdapter().getItemCount());
        // No loader may still be running once the empty state is shown.
        assertFalse(androidx.loader.app.LoaderManager.getInstance(screen()).hasRunningLoaders());
    }

    @Test
    public void aVideoPlaysInPictureInPictureWhereAllowed() throws Exception {
        // PiP is allowed before the tab opens, so a video click starts the player directly.
        allowPip(true);
        RecyclerView list = openNews();
        // Row 1 is a video; clicking it must start VideoActivity and prefix the row's meta text
        // with Playing.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.url() + "/feeds/videos/supercell.mp4", video.getStringExtra(VideoActivityHelper.EXTRA_URL));
        assertTrue(video.getBooleanExtra(VideoActivityHelper.EXTRA_PIP, false));
        assertEquals("Playing · 2024-05-07 12:00:00 · Weather Desk", text(list, 1, R.id.newsMeta));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        // Built from the captured intent, the player is expected in PiP because EXTRA_PIP is set.
        assertTrue(player.isInPictureInPictureMode());
    }

    @Test
    public void withoutPictureInPictureTheUserIsAskedOnceThenTheVideoOpensFullScreenWithItsPlaylist() throws Exception {
        allowPip(false);
        RecyclerView list = openNews();
        // Row 3 is the hail video; with PiP denied, the first click opens the PiP settings for a
        // result instead of starting the player.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", settings.getAction());

        allowPip(true); // the user allows it in the settings and comes back
        // Returning from settings starts the pending video, now with PiP.
        shadowOf(home).receiveResult(settings, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pip = shadowOf(app).getNextStartedActivity();
        assertEquals("How Hail Forms", pip.getStringExtra(VideoActivityHelper.EXTRA_TITLE));
        assertTrue(pip.getBooleanExtra(VideoActivityHelper.EXTRA_PIP, false));

        allowPip(false); // revoked: the next video opens full screen, with the feed's videos listed
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertFalse(full.getBooleanExtra(VideoActivityHelper.EXTRA_PIP, true));
        // The full-screen intent carries the tab type STD_RSS, and the player lists that feed's
        // two videos.
        assertEquals("STD_RSS", full.getStringExtra(VideoActivityHelper.EXTRA_TAB));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, full).setup().get();
        assertFalse(player.isInPictureInPictureMode());
        ListView playlist = player.findViewById(R.id.playlist);
        assertEquals(2, playlist.getAdapter().getCount());

        shadowOf(playlist).performItemClick(1); // How Hail Forms
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing from the playlist must start a new VideoActivity and finish the current one,
        // passing a feed extra along.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/feeds/videos/hail.mp4", next.getStringExtra(VideoActivityHelper.EXTRA_URL));
        assertTrue(next.getBooleanExtra(VideoActivityHelper.EXTRA_PLAYLIST, false));
        assertTrue(player.isFinishing());
        assertNotNull(next.getStringExtra(VideoActivityHelper.EXTRA_FEED));
    }
}
