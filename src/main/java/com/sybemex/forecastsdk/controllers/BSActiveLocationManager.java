/*
 * Remembers the uuid of the chosen location in preferences. On each read it resolves that uuid
 * against the device location and the saved places.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

/** Which location the app shows, kept in the app's preferences by its uuid. */
public class BSActiveLocationManager {
    private static final String PREF = "com.sybemex.forecastsdk.active";
    private static BSActiveLocationManager instance;

    public static synchronized BSActiveLocationManager getInstance() {
        if (instance == null) instance = new BSActiveLocationManager();
        return instance;
    }

    private static SharedPreferences prefs() {
        // The application context must be set first; otherwise getAppContext returns null here.
        return ApplicationContextManager.getInstance().getAppContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * The selected location; without a selection, or when the selected one is gone, the device
     * location while the user has it enabled, else the first saved place, else null.
     */
    public BSCoreLocationModel getSelectedLocation() {
        String uuid = prefs().getString("selected", null);
        // All three flags are false: no updates are started, no weather is refreshed, and a device
        // location is returned even without coordinates.
        BSDeviceLocationModel device = BSDeviceManager.getInstance().getDeviceLocation(false, false, false);
        // With no saved selection, uuid is null and equals never matches it.
        if (device.getUserEnabled() && device.getUuid().equals(uuid)) return device;
        List<BSLocationModel> places = BSFavLocManager.getInstance().getLocations();
        for (BSLocationModel place : places) {
            if (place.getUuid().equals(uuid)) return place;
        }
        if (device.getUserEnabled()) return device;
        // Example: with the device location disabled and places A and B, none matching, the result
        // is A.
        return places.isEmpty() ? null : places.get(0);
    }

    public void setSelectedLocation(String uuid) {
        prefs().edit().putString("selected", uuid).apply();
    }
}
