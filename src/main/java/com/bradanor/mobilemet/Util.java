/*
 * Static helpers: logging of page views and events under one log tag, a filler for the ad slot,
 * and a download of a config-service file into app storage by way of a temporary file and a
 * rename. Only the download touches the network or throws.
 */
package com.bradanor.mobilemet;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.utils.config.SybeMexConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App helpers. The analytics calls (logPageView, logEvent) and the ad placement (setupAd) are plain
 * stand-ins: analytics go to the log, and the ad slot shows a placeholder view.
 */
public final class Util {
    /**
     * One tag for all these log lines, so they can be filtered together.
     */
    static final String TAG = "MobileMet";

    /** A screen that can reload its content. */
    public interface PageRefresh {
        void refresh();
    }

    public static void logPageView(Context context, Activity activity) {
        Log.i(TAG, "Page view: " + activity.getClass().getSimpleName());
    }

    /**
     * A null url is left out of the line rather than printed as null.
     */
    public static void logPageView(Context context, Fragment fragment, String url) {
        Log.i(TAG, "Page view: " + fragment.getClass().getSimpleName() + (url != null ? " " + url : ""));
    }

    public static void logEvent(Context context, String event) {
        Log.i(TAG, "Event: " + event);
    }

    /** Puts the ad placeholder into the view's R.id.adContainer. */
    public static void setupAd(Fragment fragment, View view, int position) {
        // The view must contain R.id.adContainer; otherwise findViewById returns null and addView
        // throws.
        ViewGroup container = view.findViewById(R.id.adContainer);
        TextView placeholder = new TextView(view.getContext());
        placeholder.setText(R.string.ad_placeholder);
        placeholder.setBackgroundResource(R.color.ad_placeholder);
        placeholder.setGravity(android.view.Gravity.CENTER);
        // Full width and a height of 50 dp in pixels, e.g. density 2.0 gives 100 px; the cast
        // drops any fractional pixel.
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * view.getResources().getDisplayMetrics().density));
    }

    /**
     * Downloads a file of the config service into the app's files: first into tmpName, which then
     * becomes name. Throws on any answer but 200.
     */
    public static void fetchRemoteLivestreamsFile(Context context, String url, String tmpName, String name) throws IOException {
        // The given url passes through SybeMexConfig.onConfigServer before the connection is
        // opened.
        HttpURLConnection connection = (HttpURLConnection) new URL(SybeMexConfig.onConfigServer(context, url)).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // getResponseCode is called a second time for the message; the connection keeps
                // the first response.
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // The temporary file is written in full before the rename, so name is replaced only by
            // a complete download.
            File tmp = new File(context.getFilesDir(), tmpName);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            // renameTo returns false instead of throwing, which becomes an IOException here; a
            // copy that failed earlier throws, leaving tmp behind and name as it was.
            if (!tmp.renameTo(new File(context.getFilesDir(), name))) {
                throw new IOException("Cannot replace " + name);
            }
        } finally {
            // disconnect runs on every path, including the throwing ones.
            connection.disconnect();
        }
    }
}
