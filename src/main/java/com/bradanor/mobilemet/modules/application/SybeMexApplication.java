package com.bradanor.mobilemet.modules.application;

import android.app.Application;

import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;

/** The app. */
public class SybeMexApplication extends Application {
    /** Set while a widget is being configured. */
    public static boolean isWidgetConfig;
    private static SybeMexApplication instance;
    /** Set once the landing page has run the app's startup. */
    public boolean isLandingPageLaunched;

    public static SybeMexApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Keeps the access key that the shared-key service handed out (null drops it). */
    public void resetAccessKey(String accessKey) {
        getSharedPreferences(MobileMetActivity.ALERT_CONFIG_SP, MODE_PRIVATE).edit().putString("accessKey", accessKey).apply();
    }
}
