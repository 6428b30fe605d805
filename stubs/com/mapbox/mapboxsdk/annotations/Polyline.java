// Stand-in for the Mapbox Maps SDK's legacy Polyline annotation: the options it was added with.
package com.mapbox.mapboxsdk.annotations;

public final class Polyline {
    final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
