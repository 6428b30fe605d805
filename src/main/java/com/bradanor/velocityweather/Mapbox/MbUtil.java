/*
 * Each direction builds a new object and copies only latitude and longitude across.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** Converts between the Mapbox coordinate and the Google Maps one that the API models use. */
public final class MbUtil {
    public static com.google.android.gms.maps.model.LatLng toGm(LatLng latLng) {
        return new com.google.android.gms.maps.model.LatLng(latLng.getLatitude(), latLng.getLongitude());
    }

    public static LatLng fromGm(com.google.android.gms.maps.model.LatLng latLng) {
        return new LatLng(latLng.latitude, latLng.longitude);
    }
}
