/*
 * Gives an android Location a string uuid; setUuid calls the onUuidChanged hook only when the
 * value really changes, comparing with Objects.equals, so null values are handled.
 */
package com.sybemex.forecastsdk.models;

import android.location.Location;

import java.util.Objects;

/** A location of the SDK: a point with the uuid that identifies it (the alerts service's id once it has one). */
public class BaseLocationModel extends Location {
    private String uuid;

    public BaseLocationModel(String uuid) {
        // Every location of this SDK reports the provider name "BSForecast".
        super("BSForecast");
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        boolean changed = !Objects.equals(this.uuid, uuid);
        this.uuid = uuid;
        if (changed) onUuidChanged();
    }

    public void onUuidChanged() {
    }
}
