// Stand-in for the Mapbox Maps SDK's Mapbox entry point: holds the connectivity override that the
// app sets while its map is in the foreground (null: no override).
package com.mapbox.mapboxsdk;

public final class Mapbox {
    private static Boolean connected;

    private Mapbox() {
    }

    public static synchronized void setConnected(Boolean connected) {
        Mapbox.connected = connected;
    }

    /** False only while the app has forced the SDK offline; the stand-in then fetches no style. */
    public static synchronized Boolean isConnected() {
        // With no override this is always true here, whereas the SDK then reports the device's
        // actual network state.
        return connected == null || connected;
    }
}
