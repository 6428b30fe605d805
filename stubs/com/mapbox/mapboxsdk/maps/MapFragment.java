// Stand-in for the Mapbox Maps SDK's MapFragment; only its callback type is used.
package com.mapbox.mapboxsdk.maps;

public final class MapFragment {
    private MapFragment() {
    }

    public interface OnMapViewReadyCallback {
        void onMapViewReady(MapView mapView);
    }
}
