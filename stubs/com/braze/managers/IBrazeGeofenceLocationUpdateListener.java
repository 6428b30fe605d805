// Stand-in for Braze's IBrazeGeofenceLocationUpdateListener (engagement SDK, not served here): only the members the app calls.
package com.braze.managers;

public interface IBrazeGeofenceLocationUpdateListener {
    void onLocationUpdate(android.location.Location location);
}
