/*
 * Drives the news list. onViewCreated downloads the feed on a plain thread through refreshFeed and
 * hands the outcome to a LambdaDispatcher on the main thread. ItemsLoader reads the stored rows
 * through items(), and onLoadFinished swaps that cursor into NewsAdapter, whose NewsHolder rows
 * call back into open(). The RSS store is one static helper per application context, and each
 * feed's etag and Last-Modified are kept in it so that a later refresh asks only for changes.
 */
package com.bradanor.mobilemet.views.rss;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.web.TabletArticlesWebView;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.callbacks.CallbackAdapter;
import app.tilecache.TileCacheOpenHelper;
import app.ui.UiRunnable;

/**
 * The news tab: the items of the tab's RSS feed ("url" argument), newest first. The feed is
 * downloaded into the RSS store (TileCacheOpenHelper's feeds and items) and read back through
 * loader 0. An article opens in the article reader; a video plays in picture-in-picture where the
 * user allows it (asked once), else full screen with the feed's other videos.
 */
public class TabletCategoriesView extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    static final String TAG = "TabletCategoriesView";
    /**
     * Static so that every news tab and the loader share one helper; store(Context) replaces it
     * when the application context changes.
     */
    private static TileCacheOpenHelper store;
    private static Context storeApp;

    public final NewsAdapter adapter = new NewsAdapter(this);
    /** The video that a tap on a video item opens. */
    public VideoActivityHelper.NavigateModel videoFeed;
    /**
     * The feed URL after onConfigServer; it is used both to download the feed and as the feeds key
     * in the store.
     */
    String feedUrl;
    /**
     * Kept per fragment instance and not saved in state, so a recreated tab may ask again.
     */
    private boolean pipAsked;
    private TextView empty;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registered at construction, because the Activity Result API needs the launcher before the
     * fragment is started.
     */
    private final ActivityResultLauncher<Intent> pipSettings = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(this, 1));

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list, container, false);
        RecyclerView list = view.findViewById(R.id.newsList);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        empty = view.findViewById(R.id.newsEmpty);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Rewritten before use, so the feed follows the CONFIG_SERVER setting like the other
        // config URLs.
        feedUrl = SybeMexConfig.onConfigServer(requireContext(), requireArguments().getString("url"));
        // Copied into locals so that the background thread touches neither the fragment nor its
        // context.
        final Context app = requireContext().getApplicationContext();
        final String url = feedUrl;
        final LambdaDispatcher ready = new LambdaDispatcher(this, 0);
        new Thread(() -> {
            final boolean hasItems = refreshFeed(app, url);
            handler.post(() -> {
                // The view may be gone by the time the download ends; in that case nothing is
                // touched.
                if (getView() == null) return;
                ready.invoke(hasItems);
                // Set here only for a feed with no stored items at all, whether downloaded or
                // cached.
                if (!hasItems) empty.setText(R.string.news_empty);
            });
        }).start();
    }

    /** An item was tapped. */
    void open(NewsHolder holder) {
        // Anything without a video/ MIME type, including items with no type, opens as an article.
        if (holder.mimetype == null || !holder.mimetype.startsWith("video/")) {
            Bundle args = new Bundle();
            args.putString("title", holder.title);
            if (holder.icon != null) args.putString("img", holder.icon);
            args.putString("author", holder.author);
            args.putString("date", holder.date);
            args.putString("content", holder.content);
            TabletArticlesWebView article = new TabletArticlesWebView();
            article.setArguments(args);
            // Replaces this fragment in its own container and goes on the back stack, so Back
            // returns to the list.
            getParentFragmentManager().beginTransaction().replace(getId(), article).addToBackStack(null).commit();
            return;
        }
        // currentPlayingHolder and videoFeed are set before any branch, so they are in place
        // whichever path opens the video, the settings screen included.
        adapter.currentPlayingHolder = holder;
        videoFeed = new VideoActivityHelper.NavigateModel(holder.title, holder.url, feedUrl);
        if (VideoActivityHelper.checkPipPermission(requireContext())) {
            holder.goToPip();
        } else if (!pipAsked) {
            pipAsked = true;
            pipSettings.launch(VideoActivityHelper.getPipSettingsIntent(requireContext()));
        } else {
            handler.post(new UiRunnable(true, this, holder));
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Built for the current feedUrl, so the loader must start only after onViewCreated has set
        // it.
        return new ItemsLoader(requireContext(), feedUrl);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        empty.setText(R.string.news_empty);
        empty.setVisibility(data.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /** Reads the items of a feed from the RSS store in the background. */
    static final class ItemsLoader extends AsyncTaskLoader<Cursor> {
        private final String url;

        ItemsLoader(Context context, String url) {
            super(context);
            this.url = url;
        }

        @Override
        protected void onStartLoading() {
            // Loads again on every start; no result is cached between starts.
            forceLoad();
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor = items(getContext(), url, false);
            // getCount runs the query and fills the cursor window here on the loader thread,
            // rather than later on the main thread when the list first asks.
            cursor.getCount();
            return cursor;
        }
    }

    static synchronized SQLiteDatabase store(Context context) {
        if (store == null || storeApp != context.getApplicationContext()) {
            storeApp = context.getApplicationContext();
            store = new TileCacheOpenHelper(storeApp, "rss.db", null, 1, 1);
        }
        // Every caller gets the writable database, which serves both reads and writes.
        return store.getWritableDatabase();
    }

    /** The items of a stored feed, newest first; videosOnly keeps the video items. */
    public static Cursor items(Context context, String feedUrl, boolean videosOnly) {
        // The date column holds UTC "yyyy-MM-dd HH:mm:ss" text, so text order is time order. Items
        // without a date are NULL and fall last under DESC, and _id breaks ties.
        return store(context).rawQuery("SELECT _id, title, author, date, url, icon, content, description, url_mimetype FROM items"
                + " WHERE feed = (SELECT _id FROM feeds WHERE url = ?)" + (videosOnly ? " AND url_mimetype LIKE 'video/%'" : "")
                + " ORDER BY date DESC, _id", new String[]{feedUrl});
    }

    /**
     * Downloads a feed into the RSS store, unless the server says that it has not changed since the
     * stored etag and date. True when the store holds items of the feed afterwards.
     */
    static boolean refreshFeed(Context context, String feedUrl) {
        SQLiteDatabase db = store(context);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
            // The stored etag and modified values become If-None-Match and If-Modified-Since, so
            // an unchanged feed can answer 304 with no body.
            try (Cursor feed = db.rawQuery("SELECT etag, modified FROM feeds WHERE url = ?", new String[]{feedUrl})) {
                if (feed.moveToFirst()) {
                    if (feed.getString(0) != null) connection.setRequestProperty("If-None-Match", feed.getString(0));
                    if (feed.getString(1) != null) connection.setRequestProperty("If-Modified-Since", feed.getString(1));
                }
            }
            int status = connection.getResponseCode();
            // A 200 stores the new body, a 304 leaves the store as it was, and any other status is
            // only logged.
            if (status == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    store(db, feedUrl, connection.getHeaderField("ETag"), connection.getHeaderField("Last-Modified"), in);
                }
            } else if (status != HttpURLConnection.HTTP_NOT_MODIFIED) {
                Log.e(TAG, "HTTP " + status + " for " + feedUrl);
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any failure, network or parse, is logged and leaves the stored items as they were,
            // because store runs in a transaction.
            Log.e(TAG, "Error refreshing " + feedUrl, e);
        }
        // Counted after a failure too, so cached items still show when the download fails.
        return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM items WHERE feed = (SELECT _id FROM feeds WHERE url = ?)",
                new String[]{feedUrl}) > 0;
    }

    /** Parses an RSS 2.0 document and adds its new items to the feed. */
    private static void store(SQLiteDatabase db, String feedUrl, String etag, String modified, InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing is off, so prefixed names keep their prefix and the switch can
        // match "media:thumbnail", "dc:creator" and "content:encoded" literally.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        // Locale.US lets English day and month names parse whatever the device language is.
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        SimpleDateFormat sql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sql.setTimeZone(TimeZone.getTimeZone("UTC"));
        // One transaction covers the feed row and all its items. A failure part way through also
        // rolls back the new etag, so the next request cannot get a 304 for items that never got
        // stored.
        db.beginTransaction();
        try {
            ContentValues feed = new ContentValues();
            feed.put("url", feedUrl);
            feed.put("etag", etag);
            feed.put("modified", modified);
            // Updates first and inserts only when no row matched, keeping one feeds row per URL.
            if (db.update("feeds", feed, "url = ?", new String[]{feedUrl}) == 0) db.insert("feeds", null, feed);
            long feedId = DatabaseUtils.longForQuery(db, "SELECT _id FROM feeds WHERE url = ?", new String[]{feedUrl});
            ContentValues item = null;
            // item is non-null only between an item's start and end tags, so the channel-level
            // title, link and description are ignored.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                // The event is tested before name.equals, so text events, whose name is null,
                // never reach it.
                if (event == XmlPullParser.START_TAG && name.equals("item")) {
                    item = new ContentValues();
                    item.put("feed", feedId);
                } else if (event == XmlPullParser.END_TAG && name.equals("item") && item != null) {
                    // Without a guid, the item's url serves as its key; an item with neither is
                    // dropped.
                    if (!item.containsKey("guid")) item.put("guid", item.getAsString("url"));
                    // insert returns -1 instead of throwing when the table refuses a row, so one
                    // refused item does not stop the rest.
                    if (item.getAsString("guid") != null) db.insert("items", null, item);
                    item = null;
                } else if (event == XmlPullParser.START_TAG && item != null) {
                    String type = parser.getAttributeValue(null, "type");
                    switch (name) {
                        case "enclosure":
                            // An image enclosure becomes the icon; any other enclosure is the
                            // playable url with its MIME type, which open() checks for video/.
                            if (type != null && type.startsWith("image/")) {
                                item.put("icon", parser.getAttributeValue(null, "url"));
                            } else {
                                item.put("url", parser.getAttributeValue(null, "url"));
                                item.put("url_mimetype", type);
                            }
                            break;
                        case "media:thumbnail":
                            item.put("icon", parser.getAttributeValue(null, "url"));
                            break;
                        case "link":
                            // link fills url only when it is empty, and a later enclosure
                            // overwrites it, so an enclosure wins in either order.
                            if (!item.containsKey("url")) item.put("url", parser.nextText().trim());
                            break;
                        case "pubDate":
                            try {
                                // A date that cannot be parsed is logged, and the item is stored
                                // without one.
                                item.put("date", sql.format(rfc822.parse(parser.nextText().trim())));
                            } catch (java.text.ParseException e) {
                                Log.w(TAG, "Item date not understood", e);
                            }
                            break;
                        case "guid": case "title": case "category": case "description":
                            // nextText moves the parser to the element's end tag, so the loop's
                            // next() continues after it.
                            item.put(name, parser.nextText().trim());
                            break;
                        case "author": case "dc:creator":
                            item.put("author", parser.nextText().trim());
                            break;
                        case "content:encoded":
                            item.put("content", parser.nextText().trim());
                            break;
                        default:
                            break;
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The rows of the news list over a cursor of items. */
    public static final class NewsAdapter extends RecyclerView.Adapter<NewsHolder> {
        private final TabletCategoriesView view;
        private Cursor cursor;
        /** The item last opened in picture-in-picture, or waiting for it. */
        public NewsHolder currentPlayingHolder;

        NewsAdapter(TabletCategoriesView view) {
            this.view = view;
        }

        void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            // Rebinds every row, which also refreshes the playing mark.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public NewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false), view);
        }

        @Override
        public void onBindViewHolder(@NonNull NewsHolder holder, int position) {
            cursor.moveToPosition(position);
            // A row is marked playing when its url column equals the url of the holder opened
            // last; a row without a url never is.
            holder.bind(cursor, currentPlayingHolder != null && cursor.getString(4) != null && cursor.getString(4).equals(currentPlayingHolder.url));
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first cursor arrives, and again after a reset.
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
