/*
 * Holds the parsed config in one instance per application context. getInstance builds it and loads
 * the UI config at once, so tabs is filled before a screen calls getPage. refresh queues the UI
 * download and other work on a single worker thread in a fixed order. The tabs list and the raw
 * tabs JSON are kept side by side, so a tab's index reaches both its summary and its full page
 * model.
 */
package com.bradanor.mobilemet.utils.config;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.listeners.ProductDownloadListener;
import com.bradanor.mobilemet.listeners.SecondarySplashDownloadListener;
import com.bradanor.mobilemet.listeners.UIDownloadListener;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.pages.MediaPageModel;
import com.bradanor.mobilemet.modules.config.models.pages.WebPageModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.ConfigBackgroundRunnable;
import app.config.ConfigNotifyTask;

/**
 * The app's config: the UI config (tabs and their pages), livestreams, products and the secondary
 * splash. The UI config ships with the app (assets/ui.json); refresh() downloads each part from the
 * config service into the app's files, and a downloaded UI config replaces the shipped one.
 */
public final class SybeMexConfig {
    /** Preferences of the app's settings. */
    public static final String SETTINGS = "settings";
    /** Setting: base URL of the config service, replacing R.string.configServer in its URLs. */
    public static final String CONFIG_SERVER = "configServer";
    /** Argument of a tab's screen: the tab's index in the UI config. */
    public static final String PAGE = "page";
    /**
     * Serves both as the asset name and as the name of the downloaded copy in the files folder,
     * which is what lets loadUi prefer the download.
     */
    static final String UI_FILE = "ui.json";
    /** The secondary splash image that refresh() downloads into the app's files. */
    public static final String SECONDARY_SPLASH_FILE = "secondary_splash.png";

    private static SybeMexConfig instance;
    private final Context app;
    private static final Gson gson = new Gson();

    /**
     * Copy-on-write lists: iteration works on a snapshot, so a listener can be added or removed
     * from another thread, or while the list is being walked, without
     * ConcurrentModificationException.
     */
    public final List<UIDownloadListener> uiListeners = new CopyOnWriteArrayList<>();
    public final List<ProductDownloadListener> productListeners = new CopyOnWriteArrayList<>();
    public final List<SecondarySplashDownloadListener> secondarySplashListeners = new CopyOnWriteArrayList<>();
    /**
     * Read and written from different threads; while it is true, refresh queues no new UI task.
     */
    public volatile boolean refreshingUI;
    public LivestreamCallback livestreamCallback;

    /**
     * Volatile and replaced whole rather than edited, so a thread reading it sees either the old
     * list or the new one.
     */
    public volatile List<TabController.Tab> tabs = new ArrayList<>();
    private volatile JsonArray tabsJson = new JsonArray();
    public volatile JsonElement livestreams;
    /**
     * One worker thread runs the queued tasks one at a time, in the order refresh submits them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private SybeMexConfig(Context app) {
        this.app = app;
    }

    /** The config of the running app. */
    public static synchronized SybeMexConfig getInstance(Context context) {
        // A different application context gets a fresh instance rather than one holding the old
        // context. A UI config that fails to load is logged and leaves tabs empty rather than
        // failing the caller.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new SybeMexConfig(context.getApplicationContext());
            try {
                instance.loadUi(context);
            } catch (Exception e) {
                Log.e("SybeMexConfig", "Error loading the UI config", e);
            }
        }
        return instance;
    }

    /** The page model of a tab's screen: a MediaPageModel for a media tab, else a WebPageModel. */
    public static Object getPage(Fragment screen) {
        SybeMexConfig config = getInstance(screen.requireContext());
        // The index comes from the screen's PAGE argument. Index i of tabs was parsed from index i
        // of tabsJson, so the same index selects both the tab's type and its JSON.
        int index = screen.requireArguments().getInt(PAGE);
        boolean media = config.tabs.get(index).type == TabController.TabType.STD_MEDIA;
        return gson.fromJson(config.tabsJson.get(index), media ? MediaPageModel.class : WebPageModel.class);
    }

    /**
     * Starts the downloads of every part of the config; a UI refresh already running is not started
     * again. uiRefreshEnded runs on the config's worker once the UI refresh has ended, downloaded or not.
     */
    public void refresh(Context context, Runnable uiRefreshEnded) {
        Context appContext = context.getApplicationContext();
        if (!refreshingUI) {
            refreshingUI = true;
            executor.execute(new ConfigBackgroundRunnable(this, appContext, 1));
        }
        // Queued after the UI task, and the worker runs tasks in order, so this waits for any UI
        // task queued earlier, including one from an earlier call.
        executor.execute(uiRefreshEnded);
        executor.execute(new ConfigBackgroundRunnable(this, appContext, 0));
        new ConfigNotifyTask(this, 1).execute(new Context[]{appContext});
        new ConfigNotifyTask(this, 0).execute(new Context[]{appContext});
    }

    /** A URL of the config service, moved to the server that the CONFIG_SERVER setting names. */
    public static String onConfigServer(Context context, String url) {
        String server = context.getString(R.string.configServer);
        String setting = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(CONFIG_SERVER, server);
        // Only the prefix is swapped: with server S and setting T, "S/ui.json" becomes
        // "T/ui.json". A URL that does not start with S is returned unchanged, and so is any URL
        // when no setting exists, since the setting then falls back to S.
        return url.startsWith(server) ? setting + url.substring(server.length()) : url;
    }

    public void downloadUi(Context context) throws IOException {
        // The final name is UI_FILE, the file in the files folder that loadUi looks for before the
        // asset.
        Util.fetchRemoteLivestreamsFile(context, context.getString(R.string.uiConfigUrl), UI_FILE + ".tmp", UI_FILE);
    }

    /** Reads the downloaded UI config, or the shipped one while none was downloaded. */
    public void loadUi(Context context) throws IOException {
        File downloaded = new File(context.getFilesDir(), UI_FILE);
        // The downloaded file wins whenever it exists; the try closes whichever stream was opened.
        try (InputStream in = downloaded.exists() ? new FileInputStream(downloaded) : context.getAssets().open(UI_FILE)) {
            // Expects an object whose "tabs" member is an array. Any other shape, or a tab that
            // fails to parse, throws before tabsJson and tabs are touched, so the old config stays
            // in place.
            JsonArray json = read(in).getAsJsonObject().getAsJsonArray("tabs");
            List<TabController.Tab> list = new ArrayList<>();
            for (int i = 0; i < json.size(); i++) {
                list.add(gson.fromJson(json.get(i), TabController.Tab.class));
            }
            tabsJson = json;
            tabs = list;
        }
    }

    /** Reads the livestreams file that ConfigBackgroundRunnable downloads. */
    public void loadLivestreams(Context context) throws IOException {
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), "live.json.tmp"))) {
            livestreams = read(in);
        }
    }

    public void downloadProducts(Context context) {
        download(context, R.string.productsConfigUrl, "products.json");
    }

    public void downloadSecondarySplash(Context context) {
        download(context, R.string.secondarySplashUrl, SECONDARY_SPLASH_FILE);
    }

    /** A failed download keeps the file that an earlier one left. */
    private static void download(Context context, int urlId, String file) {
        // An IOException is logged and swallowed, so one failed part does not stop the caller's
        // other downloads.
        try {
            Util.fetchRemoteLivestreamsFile(context, context.getString(urlId), file + ".tmp", file);
        } catch (IOException e) {
            Log.e("SybeMexConfig", "Error downloading " + file, e);
        }
    }

    private static JsonElement read(InputStream in) {
        // UTF-8 is set explicitly rather than the platform default; closing is left to the
        // caller's try over the stream.
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        return JsonParser.parseReader(reader);
    }
}
