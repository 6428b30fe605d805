/*
 * Drives startup for LandingPageActivity. beginStartup checks the active network, then subscribes
 * to SybeMexConfig's UI listeners and starts a config refresh whose callback is also uiDownloaded.
 * uiDownloaded moves to the main looper, unsubscribes, marks startup complete and calls deliver.
 * deliver reports only when the delegate is set, the screen is not paused and nothing was
 * delivered before. The host must forward onPause, onResume and onStop.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.bradanor.mobilemet.listeners.UIDownloadListener;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

/**
 * The app's startup: without a network it tells the delegate at once; otherwise it refreshes the
 * app's config and completes once the UI refresh has ended, with the downloaded UI config or, when
 * the download failed, the one the app already has. A completion that comes while paused reaches
 * the delegate on resume.
 */
public class StartupController implements UIDownloadListener {
    public StartupControllerListener delegate;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean startupComplete;
    private boolean paused;
    /**
     * Guards against a second startupCompleted: uiDownloaded can arrive both as a UI listener and
     * as the refresh callback, and onResume calls deliver again.
     */
    private boolean delivered;

    public StartupController(Context context) {
        // Holds the application context so the controller does not keep the activity alive.
        this.context = context.getApplicationContext();
    }

    public boolean isStartupComplete() {
        return startupComplete;
    }

    public void beginStartup() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            if (delegate != null) delegate.noInternetFoundOnStartup();
            return;
        }
        SybeMexConfig config = SybeMexConfig.getInstance(context);
        // The contains check stops a duplicate registration when onResume calls beginStartup again
        // before completion.
        if (!config.uiListeners.contains(this)) config.uiListeners.add(this);
        config.refresh(context, this::uiDownloaded);
    }

    @Override
    public void uiDownloaded() {
        // Posting to the main looper keeps the state changes and the delegate call on the UI
        // thread, as StartupControllerListener states.
        handler.post(() -> {
            SybeMexConfig.getInstance(context).uiListeners.remove(this);
            startupComplete = true;
            deliver();
        });
    }

    private void deliver() {
        if (startupComplete && !paused && !delivered && delegate != null) {
            delivered = true;
            delegate.startupCompleted();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        deliver();
    }

    /** A stopped screen stops listening; beginStartup on its next resume listens again. */
    public void onStop() {
        SybeMexConfig.getInstance(context).uiListeners.remove(this);
    }
}
