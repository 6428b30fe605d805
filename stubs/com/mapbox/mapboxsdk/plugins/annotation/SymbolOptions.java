// Stand-in for the Mapbox annotation plugin's SymbolOptions: the position, icon and flags of a
// symbol to create; the icon settings become properties of the symbol's feature.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class SymbolOptions {
    private final JsonObject properties = new JsonObject();
    private LatLng latLng;
    private boolean draggable;

    public SymbolOptions withLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public SymbolOptions withIconImage(String iconImage) {
        properties.addProperty("icon-image", iconImage);
        return this;
    }

    public SymbolOptions withIconAnchor(String iconAnchor) {
        properties.addProperty("icon-anchor", iconAnchor);
        return this;
    }

    public SymbolOptions withSymbolSortKey(Float symbolSortKey) {
        properties.addProperty("symbol-sort-key", symbolSortKey);
        return this;
    }

    public SymbolOptions withDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /**
     * A position that was never set reaches the Symbol as null here, whereas the plugin's
     * SymbolOptions throws when built without a geometry.
     */
    Symbol build(long id) {
        return new Symbol(id, latLng, properties.deepCopy(), draggable);
    }
}
