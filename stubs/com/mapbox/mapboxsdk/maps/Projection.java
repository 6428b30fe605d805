// Stand-in for the Mapbox Maps SDK's Projection: Web Mercator between the map and the pixels of its
// view, for the map's current camera (512-pixel tiles scaled by the screen density) and padding. The
// camera target sits at the centre of the view less its padding.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Bearing and tilt of the camera are never read in this stub, so points match the Mapbox SDK's
 * Projection only for a north-up, untilted map, unlike the SDK, which projects through the rotated
 * and tilted camera.
 */
public class Projection {
    private static final double MAX_LATITUDE = 85.05112878;
    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    private double worldSize() {
        return 512 * Math.pow(2, map.getCameraPosition().zoom) * map.mapView.getResources().getDisplayMetrics().density;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2;
    }

    private static double wrap(double longitude) {
        return ((longitude + 180) % 360 + 360) % 360 - 180;
    }

    private float centerX() {
        int[] p = map.padding;
        return p[0] + (map.mapView.getWidth() - p[0] - p[2]) / 2f;
    }

    private float centerY() {
        int[] p = map.padding;
        return p[1] + (map.mapView.getHeight() - p[1] - p[3]) / 2f;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize();
        double dx = wrap(location.getLongitude() - camera.target.getLongitude()) / 360 * size;
        double dy = (mercatorY(location.getLatitude()) - mercatorY(camera.target.getLatitude())) * size;
        return new PointF((float) (centerX() + dx), (float) (centerY() + dy));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize();
        double y = Math.max(0, Math.min(1, mercatorY(camera.target.getLatitude()) + (point.y - centerY()) / size));
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - 2 * y))) - Math.PI / 2);
        double longitude = wrap(camera.target.getLongitude() + (point.x - centerX()) / size * 360);
        return new LatLng(latitude, longitude);
    }

    /** The corners of the whole view; a view wider than the world spans every longitude. */
    public VisibleRegion getVisibleRegion() {
        int w = map.mapView.getWidth(), h = map.mapView.getHeight();
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(w, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, h));
        LatLng nearRight = fromScreenLocation(new PointF(w, h));
        boolean wholeWorld = w >= worldSize();
        LatLngBounds bounds = LatLngBounds.from(farLeft.getLatitude(), wholeWorld ? 180 : farRight.getLongitude(),
                nearLeft.getLatitude(), wholeWorld ? -180 : farLeft.getLongitude());
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, bounds);
    }
}
