package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

/** A point in spherical mercator units (meters or tiles). */
public final class GlobalMercator$Point {
    public final double x;
    public final double y;

    public GlobalMercator$Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
