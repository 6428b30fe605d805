/*
 * Callbacks the pin layer sends to the listener it was given: taps on features, the map or a long
 * press with their point, and taps on pins or balloons with their symbol.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

/** What the user does on the map of place pins. */
public interface MetarPinsLayerListener {
    void metarPinsLayerOnFeatureClick(Feature feature);

    void metarPinsLayerOnMapClick(LatLng point);

    void metarPinsLayerOnMapLongClick(LatLng point);

    void metarPinsLayerOnMarkerClick(Symbol symbol);

    void metarPinsLayerOnInfoWindowClick(Symbol symbol);
}
