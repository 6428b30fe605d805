// Stand-in for Braze's GooglePlayLocationUtils (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text. The others keep what they are handed.
package com.braze.location;

public class GooglePlayLocationUtils {
    public static String A(int p0) {
        return "GooglePlayLocationUtils.A(" + p0 + ")";
    }
    public static String C(int p0) {
        return "GooglePlayLocationUtils.C(" + p0 + ")";
    }
    public static String a(int p0) {
        return "GooglePlayLocationUtils.a(" + p0 + ")";
    }
    public static String c(int p0) {
        return "GooglePlayLocationUtils.c(" + p0 + ")";
    }
    public static String j(int p0) {
        return "GooglePlayLocationUtils.j(" + p0 + ")";
    }
    public static String n(int p0) {
        return "GooglePlayLocationUtils.n(" + p0 + ")";
    }
    public static String q(java.util.List p0) {
        return "GooglePlayLocationUtils.q(" + p0 + ")";
    }
    public static String y(int p0) {
        return "GooglePlayLocationUtils.y(" + p0 + ")";
    }
    /** The geofences last registered. */
    public static final java.util.List<Object> registeredGeofences = new java.util.ArrayList<>();

    public static void F(android.content.Context context, java.util.List<?> geofences) {
        synchronized (registeredGeofences) {
            registeredGeofences.clear();
            registeredGeofences.addAll(geofences);
        }
    }

    public static void r(com.braze.managers.IBrazeGeofenceLocationUpdateListener listener, android.location.Location location) {
        listener.onLocationUpdate(location);
    }
}
