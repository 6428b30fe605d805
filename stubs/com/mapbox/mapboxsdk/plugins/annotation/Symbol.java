// Stand-in for the Mapbox annotation plugin's Symbol: one icon that a SymbolManager keeps on the map.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Symbol {
    final long id;
    final boolean draggable;
    private final JsonObject properties;
    /**
     * Only a drag moves a symbol in this stub, unlike the plugin's Symbol, which also offers
     * setLatLng.
     */
    LatLng latLng;

    Symbol(long id, LatLng latLng, JsonObject properties, boolean draggable) {
        this.id = id;
        this.latLng = latLng;
        this.properties = properties;
        this.draggable = draggable;
    }

    public long getId() {
        return id;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    Feature toFeature() {
        JsonObject json = properties.deepCopy();
        json.addProperty("id", id);
        return Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), json);
    }
}
