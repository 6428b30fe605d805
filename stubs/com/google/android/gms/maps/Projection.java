// Stand-in for the Google Maps SDK's Projection: Web Mercator (256-pixel tiles scaled by the screen
// density) centred on the camera target in the middle of the map's view.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final View view;
    private final CameraPosition camera;

    Projection(View view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2;
    }

    /**
     * Private here and taking raw pixel coordinates, whereas the SDK's Projection offers a public
     * fromScreenLocation(Point).
     */
    private LatLng fromScreenLocation(double x, double y, double worldSize) {
        double my = Math.max(0, Math.min(1, mercatorY(camera.target.latitude) + (y - view.getHeight() / 2.0) / worldSize));
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - 2 * my))) - Math.PI / 2);
        return new LatLng(latitude, camera.target.longitude + (x - view.getWidth() / 2.0) / worldSize * 360);
    }

    /** Where location lies on the view. */
    public Point toScreenLocation(LatLng location) {
        double worldSize = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        double x = view.getWidth() / 2.0 + (location.longitude - camera.target.longitude) / 360 * worldSize;
        double y = view.getHeight() / 2.0 + (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * worldSize;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** The corners of the view; a view wider than the world spans every longitude. */
    public VisibleRegion getVisibleRegion() {
        double worldSize = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        int w = view.getWidth(), h = view.getHeight();
        LatLng farLeft = fromScreenLocation(0, 0, worldSize);
        LatLng farRight = fromScreenLocation(w, 0, worldSize);
        LatLng nearLeft = fromScreenLocation(0, h, worldSize);
        LatLng nearRight = fromScreenLocation(w, h, worldSize);
        LatLngBounds bounds = w >= worldSize
                ? new LatLngBounds(new LatLng(nearLeft.latitude, -180), new LatLng(farLeft.latitude, 180))
                : new LatLngBounds(new LatLng(nearLeft.latitude, farLeft.longitude), new LatLng(farRight.latitude, farRight.longitude));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
