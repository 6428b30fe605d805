// Stand-in for the Google Maps SDK's GroundOverlayOptions.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLngBounds bounds;
    float transparency;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        // Any value is kept here, whereas the SDK throws IllegalArgumentException for a
        // transparency outside 0 to 1.
        this.transparency = transparency;
        return this;
    }
}
