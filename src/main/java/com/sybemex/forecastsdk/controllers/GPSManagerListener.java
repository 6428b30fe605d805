/*
 * The callbacks GPSManager gives its listeners: changes in service state and each new location
 * fix.
 */
package com.sybemex.forecastsdk.controllers;

import android.location.Location;

public interface GPSManagerListener {
    void servicesAuthorized();

    void servicesDenied();

    void servicesStarted();

    void servicesStopped();

    void locationUpdatedWith(Location location);
}
