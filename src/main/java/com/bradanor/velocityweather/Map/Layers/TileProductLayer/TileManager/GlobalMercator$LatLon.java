package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

/** A latitude and longitude in degrees. */
public final class GlobalMercator$LatLon {
    public final double lat;
    public final double lon;

    public GlobalMercator$LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
