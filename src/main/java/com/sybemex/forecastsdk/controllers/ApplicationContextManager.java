/*
 * A process-wide holder of the application context, set at SDK start and read by the SDK's
 * managers.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;

/** Holds the application context that the SDK's controllers work with. */
public class ApplicationContextManager {
    private static final ApplicationContextManager instance = new ApplicationContextManager();
    private Context appContext;

    public static ApplicationContextManager getInstance() {
        return instance;
    }

    /** Null until the app has started the SDK (BaronForecast.initialize). */
    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        // Keeps the application context rather than the one given, so an activity passed in is not
        // held past its life.
        appContext = context.getApplicationContext();
    }
}
