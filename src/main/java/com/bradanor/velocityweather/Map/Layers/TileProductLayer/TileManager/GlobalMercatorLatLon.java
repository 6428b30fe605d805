/*
 * An immutable pair stored exactly as given, with no range checks.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

/** A latitude and longitude in degrees. */
public final class GlobalMercatorLatLon {
    public final double lat;
    public final double lon;

    public GlobalMercatorLatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
