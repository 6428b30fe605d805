// Stand-in for the Mapbox Maps SDK's ImageSource: a bitmap laid on four corners of the map.
package com.mapbox.mapboxsdk.style.sources;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.geometry.LatLngQuad;

public class ImageSource extends Source {
    final LatLngQuad coordinates;
    Bitmap image;

    public ImageSource(String id, LatLngQuad coordinates, Bitmap image) {
        super(id);
        this.coordinates = coordinates;
        this.image = image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
