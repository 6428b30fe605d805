/*
 * Checks the web-based screens of the home activity under Robolectric. Before each test the
 * activity is built, its first dialog is accepted and the activity start of the first tab is
 * discarded. Pages are pushed as fragments into tabContent with a back-stack entry. Each step
 * idles the main looper, so transactions and loads finish before shadows are read. The tests cover
 * the social tab's URL and link rules, the generated article HTML and zoom, the m3u8 hand-off to
 * PlayerActivity, and the dialog web view's title, theme and user agent.
 */
package com.bradanor.mobilemet.views.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.PlayerActivity;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Rebuilt before every test, so pushed pages and back-stack entries never carry over between
     * tests.
     */
    private MobileMetActivity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the first tab's location permission request
    }

    /**
     * Arguments come as key, value pairs: ("url", x) gives one string entry url=x. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Bundle args(String... pairs) {
        Bundle args = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) args.putString(pairs[i], pairs[i + 1]);
        return args;
    }

    /** Opens a screen as a page over the tabs. */
    private <T extends Fragment> T push(T screen, Bundle args) {
        screen.setArguments(args);
        // The page is added over the current tab with a back-stack entry; commit is asynchronous,
        // so the idle below is what runs it.
        home.getSupportFragmentManager().beginTransaction().add(R.id.tabContent, screen).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void socialTabLoadsItsUrlAndFollowsOnlyWebLinks() {
        GridView tabBar = home.findViewById(R.id.tabBar);
        shadowOf(tabBar).performItemClick(4); // Social (STD_TWITTER) in the shipped config
        shadowOf(Looper.getMainLooper()).idle();
        WebView webview = home.getSupportFragmentManager().findFragmentById(R.id.tabContent).requireView().findViewById(R.id.webview);
        // The social tab loads its configured page with loadUrl, so the shadow's last loaded URL
        // is that page.
        assertEquals("http://localhost:8080/config/pages/social.html", shadowOf(webview).getLastLoadedUrl());

        WebViewClient client = shadowOf(webview).getWebViewClient();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the forecast tab's permission request
        // The client returns false for an https link, so the web view follows it itself. For
        // mailto and intent schemes it returns true, and the null check below shows no activity is
        // started for them.
        assertFalse(client.shouldOverrideUrlLoading(webview, "https://example.org/story"));
        assertTrue(client.shouldOverrideUrlLoading(webview, "mailto:desk@example.org"));
        assertTrue(client.shouldOverrideUrlLoading(webview, "intent://open#Intent;end"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void articleOpensWithItsPartsInTheAppCssAtTheSavedZoom() {
        // The zoom level saved in settings must become the article web view's text zoom.
        home.getSharedPreferences("settings", 0).edit().putInt("articles.webview.zoomlevel", 150).commit();
        TabletArticlesWebView article = push(new TabletArticlesWebView(), args("title", "Flood Watch", "img", "http://img.example/flood.jpg",
                "author", "Jo Rivers", "date", "May 3", "content", "<p>Rivers rise tonight.</p>"));

        // The article is loaded with loadDataWithBaseURL, so its generated HTML is read back from
        // the shadow.
        String html = shadowOf(article.webview).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<img width=\"100%\" src=\"http://img.example/flood.jpg\"/><h3>Flood Watch</h3>"));
        assertTrue(html.contains("<div id=\"author\">Jo Rivers</div><div id=\"date\">May 3</div>"));
        assertTrue(html.contains("<p>Rivers rise tonight.</p>"));
        // The app's CSS and font faces are inlined into the page, shown by the author-info rule
        // and an @font-face block.
        assertTrue(html.contains("#author-info {") && html.contains("@font-face"));
        assertEquals(150, article.webview.getSettings().getTextZoom());
        assertTrue(article.javascript.startsWith("// Fits the article")); // the phone's article script
    }

    @Test
    public void m3u8LinkOpensThePlayerAndLeavesThePage() {
        String stream = "http://127.0.0.1:9/live/storm.m3u8";
        // A URL ending in .m3u8 is not shown as a page: it starts PlayerActivity with type
        // video/m3u8, and the page removes itself.
        TabletWebViewFragment page = push(new TabletWebViewFragment(), args("url", stream));

        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Uri.parse(stream), player.getData());
        assertEquals("video/m3u8", player.getType());
        assertFalse(page.isAdded());

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        // The player's content view holds the VideoView as its first child, and it must play the
        // same URI.
        VideoView video = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(stream, shadowOf(video).getVideoURIString());
    }

    @Test
    public void dialogWebViewOpensWithItsTitleInTheDialogTheme() {
        TabletWebView dialog = new TabletWebView();
        dialog.setArguments(args("url", "https://www.facebook.com/weather", "title", "Storm Report"));
        dialog.show(home.getSupportFragmentManager(), "web");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = dialog.requireDialog();
        assertTrue(shown.isShowing());
        assertEquals("Storm Report", shadowOf(shown).getTitle().toString());
        TypedValue minWidth = new TypedValue();
        shown.getContext().getTheme().resolveAttribute(android.R.attr.windowMinWidthMajor, minWidth, true);
        // windowMinWidthMajor resolves to the fraction 0.9, so the dialog takes at least 90% of
        // the screen along its major axis.
        assertEquals(0.9f, minWidth.getFraction(1, 1), 0.001f);
        assertEquals("https://www.facebook.com/weather", shadowOf(dialog.webview).getLastLoadedUrl());
        // The dialog's web view sends a desktop browser user agent instead of the default mobile
        // one.
        assertTrue(dialog.webview.getSettings().getUserAgentString().contains("Windows NT"));
    }
}
