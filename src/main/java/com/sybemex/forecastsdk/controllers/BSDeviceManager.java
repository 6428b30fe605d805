/*
 * Owns the single device location. It restores the location from preferences, registers with
 * GPSManager, and on each fix updates, saves and refreshes it. getDeviceLocation can also seed it
 * from the last known passive location before any fix arrives. The app context must be set before
 * the first getInstance, because the constructor reads preferences through it.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonParser;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;

/** The device location, moved to each of GPSManager's fixes and kept in the app's preferences. */
public class BSDeviceManager implements GPSManagerListener {
    private static BSDeviceManager instance;
    private final BSDeviceLocationModel deviceLocation;

    private BSDeviceManager() {
        Context context = ApplicationContextManager.getInstance().getAppContext();
        String saved = context.getSharedPreferences(BSDeviceLocationModel.PREF, Context.MODE_PRIVATE).getString("device_location", null);
        // Parsed from the JSON that deviceLocation.save wrote; when no text is saved, a new empty
        // model is used.
        deviceLocation = saved == null ? new BSDeviceLocationModel() : new BSDeviceLocationModel(JsonParser.parseString(saved).getAsJsonObject(), null);
        // Registered once, in the constructor, so fixes arrive from then on.
        GPSManager.getInstance().addGPSListener(this);
    }

    public static synchronized BSDeviceManager getInstance() {
        if (instance == null) instance = new BSDeviceManager();
        return instance;
    }

    /**
     * The device location, or null when validOnly is set and there is no fix yet. Before the first
     * fix it takes the device's last known location, when the app may read it. startUpdates
     * starts GPSManager's location updates; refreshWeather refreshes the location's weather.
     */
    public BSDeviceLocationModel getDeviceLocation(Boolean validOnly, Boolean startUpdates, boolean refreshWeather) {
        if (startUpdates) GPSManager.getInstance().startRequestedLocationUpdates(false);
        // Tried only while there are no valid coordinates, so once a fix exists the last known
        // location is never read again.
        if (!deviceLocation.hasValidCoordinates() && GPSManager.getInstance().isLocationServiceEnabled()) {
            LocationManager manager = (LocationManager) ApplicationContextManager.getInstance().getAppContext().getSystemService(Context.LOCATION_SERVICE);
            Location last = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            // This goes through locationUpdatedWith, so it is handled and saved like a first fix.
            if (last != null) locationUpdatedWith(last);
        }
        if (refreshWeather) deviceLocation.refreshWeatherData();
        // With validOnly false, the model is always returned, valid or not.
        return validOnly && !deviceLocation.hasValidCoordinates() ? null : deviceLocation;
    }

    /** The device location while the user has it enabled, else null. */
    public BaseLocationModel getRegisteredDeviceLocation() {
        return deviceLocation.getUserEnabled() ? deviceLocation : null;
    }

    @Override
    public void servicesAuthorized() {
    }

    @Override
    public void servicesDenied() {
    }

    /** The first fix after a start comes without its location: ask for it. */
    @Override
    public void servicesStarted() {
        GPSManager.getInstance().getLastLocation();
    }

    @Override
    public void servicesStopped() {
    }

    /** The first fix also looks up the place; later ones refresh the weather once it is due. */
    @Override
    public void locationUpdatedWith(Location location) {
        // Taken before set replaces the coordinates.
        boolean first = !deviceLocation.hasValidCoordinates();
        deviceLocation.set(location);
        // Saved before the refresh, so the stored location holds the new fix whatever the refresh
        // does.
        deviceLocation.save();
        if (first) deviceLocation.forceRefreshData();
        else deviceLocation.refreshWeatherData();
    }
}
