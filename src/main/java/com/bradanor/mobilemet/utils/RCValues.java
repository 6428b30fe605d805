/*
 * Keeps three remote config strings in one lazily made instance. The constructor registers their
 * defaults with FirebaseRemoteConfig and copies the current values into the public fields. fetch()
 * asks the service for new values and hands the result to a TaskDispatcher built with this
 * instance and the handler.
 */
package com.bradanor.mobilemet.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import app.callbacks.TaskDispatcher;

/** The app's remote config values, with their defaults until a fetch brings others. */
public class RCValues {
    /** Told once a fetch has ended, whether or not it brought values. */
    public interface RCLoadingCompletionHandler {
        void onComplete();
    }

    private static RCValues instance;
    public final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    public String appPrimaryColor;
    public String interstitialAdVolume;
    public String latestVersionNumberAndroid;

    private RCValues() {
        Map<String, Object> defaults = new HashMap<>();
        // Each key matches the field it fills, so a value missing on the server reads as the
        // default here.
        defaults.put("appPrimaryColor", "#0D47A1");
        defaults.put("interstitialAdVolume", "0");
        defaults.put("latestVersionNumberAndroid", "1.0");
        remoteConfig.setDefaultsAsync(defaults);
        appPrimaryColor = remoteConfig.getString("appPrimaryColor");
        interstitialAdVolume = remoteConfig.getString("interstitialAdVolume");
        latestVersionNumberAndroid = remoteConfig.getString("latestVersionNumberAndroid");
    }

    /**
     * Synchronized so that two threads calling first cannot build two instances.
     */
    public static synchronized RCValues getInstance() {
        if (instance == null) instance = new RCValues();
        return instance;
    }

    /** Fetches the values; handler hears when the fetch has ended. */
    public void fetch(RCLoadingCompletionHandler handler) {
        remoteConfig.fetch().addOnCompleteListener((OnCompleteListener) new TaskDispatcher(this, handler, 0));
    }
}
