// Stand-in for the Mapbox Maps SDK's LatLngBounds: a box given by its north, east, south and west
// edges; west > east when it crosses the antimeridian.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    private final double latNorth;
    private final double lonEast;
    private final double latSouth;
    private final double lonWest;

    private LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        // This is the only check here; the SDK also rejects NaN values, infinite longitudes and
        // latitudes outside -90 to 90.
        if (latNorth < latSouth) {
            throw new IllegalArgumentException("latNorth " + latNorth + " is south of latSouth " + latSouth);
        }
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public LatLng getNorthEast() {
        return new LatLng(latNorth, lonEast);
    }

    public LatLng getSouthWest() {
        return new LatLng(latSouth, lonWest);
    }
}
