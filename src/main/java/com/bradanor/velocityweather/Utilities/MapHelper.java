/*
 * Plain geometry on Google Maps LatLng values, plus a holder for a WMS image's screen frame and
 * projected corners.
 */
package com.bradanor.velocityweather.Utilities;

import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public final class MapHelper {
    /** The screen frame of a WMS image, its size in pixels and its corners in EPSG:3857 meters. */
    public static class WMSMapRect {
        public Rect frame;
        public int imageWidth;
        public int imageHeight;
        public PointF ne;
        public PointF sw;
    }

    /** Great-circle distance in meters. */
    public static float distanceBetween(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
        // Haversine formula, where h is the squared half-chord; 6371000 m is the mean Earth
        // radius, so a 1° step in latitude gives about 111 km.
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** True when the two boxes share any point (boxes across the antimeridian are not split). */
    public static boolean intersects(LatLngBounds a, LatLngBounds b) {
        // Both axes must overlap, and touching edges count; e.g. boxes spanning longitudes
        // -100..-90 and -90..-80 intersect at -90.
        return a.southwest.latitude <= b.northeast.latitude && b.southwest.latitude <= a.northeast.latitude
                && a.southwest.longitude <= b.northeast.longitude && b.southwest.longitude <= a.northeast.longitude;
    }

    /** The smallest box holding every point; null for none. */
    public static LatLngBounds boundsOf(List<LatLng> points) {
        if (points.isEmpty()) return null;
        // Starts from inverted extremes so the first point sets all four sides; a single point
        // gives a box of zero size.
        double south = 90, west = 180, north = -90, east = -180;
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }
}
