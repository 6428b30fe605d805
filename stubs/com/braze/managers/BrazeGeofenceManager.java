// Stand-in for Braze's BrazeGeofenceManager (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text. The others keep what they are handed.
package com.braze.managers;

public class BrazeGeofenceManager {
    public static String d(java.util.List p0) {
        return "BrazeGeofenceManager.d(" + p0 + ")";
    }
    /** The location the geofences were last refreshed for. */
    public com.braze.models.IBrazeLocation lastLocation;

    public static void h(BrazeGeofenceManager manager, com.braze.models.IBrazeLocation location) {
        manager.lastLocation = location;
    }
}
