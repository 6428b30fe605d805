/*
 * An immutable x/y pair with no validation; the unit it holds is the caller's choice.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

/** A point in spherical mercator units (meters or tiles). */
public final class GlobalMercatorPoint {
    public final double x;
    public final double y;

    public GlobalMercatorPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
