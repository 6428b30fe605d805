/*
 * Application object that publishes itself through a static instance in onCreate and then
 * initializes the forecast SDK. It opens the saved-places database lazily on first request and
 * stores the shared-key access key in the alert config preferences. Two public flags record when a
 * widget is being configured and when the landing page has launched.
 */
package com.bradanor.mobilemet.modules.application;

import android.app.Application;

import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;
import com.sybemex.forecastsdk.controllers.BaronForecast;

/** The app. */
public class SybeMexApplication extends Application {
    /** Set while a widget is being configured. */
    public static boolean isWidgetConfig;
    /**
     * Null until onCreate runs.
     */
    private static SybeMexApplication instance;
    /** Set once the landing page has run the app's startup. */
    public boolean isLandingPageLaunched;
    private MyPrefsDatabase prefsDatabase;

    public static SybeMexApplication getInstance() {
        return instance;
    }

    /** The app's database of saved places, opened on first use. */
    public synchronized MyPrefsDatabase getPrefsDatabase() {
        // Synchronized, so concurrent first calls still create only one MyPrefsDatabase.
        if (prefsDatabase == null) {
            prefsDatabase = new MyPrefsDatabase(this);
        }
        return prefsDatabase;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before BaronForecast.initialize runs, so getInstance already returns this app during
        // the rest of startup.
        instance = this;
        BaronForecast.initialize(this);
    }

    /** Keeps the access key that the shared-key service handed out (null drops it). */
    public void resetAccessKey(String accessKey) {
        // apply writes to disk asynchronously, but readers of the same preferences see the new
        // value at once.
        getSharedPreferences(MobileMetActivity.ALERT_CONFIG_SP, MODE_PRIVATE).edit().putString("accessKey", accessKey).apply();
    }
}
