/*
 * Represents the device's own location, with the fixed uuid "device" and the name "Current
 * Location", plus two user toggles. toJson adds the toggles to the base fields, the JsonObject
 * constructor reads them back, and save writes that JSON to private shared preferences. Its time
 * zone comes from the device settings, not from the longitude.
 */
package com.sybemex.forecastsdk.models;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;

import java.util.TimeZone;

/** The device's own location, which follows GPSManager's fixes while the user has it enabled. */
public class BSDeviceLocationModel extends BSLocationModel {
    public static final String PREF = "com.sybemex.forecastsdk.device";
    public static final String DEVICE_UUID = "device";
    private boolean userEnabled = true;
    private boolean userManualEnabled;
    public boolean shouldNotifyDeviceLocationEnabled;

    public BSDeviceLocationModel() {
        super(null, null, "Current Location", DEVICE_UUID, null);
    }

    public BSDeviceLocationModel(JsonObject data, JsonDeserializationContext deserializationContext) {
        super(data, deserializationContext);
        // Both flags must be present in data; without them get() returns null and the read throws.
        userEnabled = data.get("userEnabled").getAsBoolean();
        userManualEnabled = data.get("userManualEnabled").getAsBoolean();
    }

    @Override
    public JsonObject toJson() {
        JsonObject data = super.toJson();
        data.addProperty("userEnabled", userEnabled);
        data.addProperty("userManualEnabled", userManualEnabled);
        return data;
    }

    /** The device's own time zone. */
    @Override
    public TimeZone getTimezone() {
        return TimeZone.getDefault();
    }

    public boolean getUserEnabled() {
        return userEnabled;
    }

    public void setUserEnabled(boolean enabled) {
        userEnabled = enabled;
    }

    public boolean getUserManualEnabled() {
        return userManualEnabled;
    }

    public void save() {
        // Always stored under the key device_location, so each save replaces the last one; apply
        // writes in the background.
        ApplicationContextManager.getInstance().getAppContext().getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .edit().putString("device_location", toJson().toString()).apply();
    }
}
