// Stand-in for the Mapbox annotation plugin's SymbolManager: keeps symbols as the features of its own
// GeoJSON source, drawn by its own symbol layer (on top, or below a given layer). A map click on one
// of its symbols goes to the click listeners; dragging a draggable symbol on the map view moves it
// and tells the drag listeners.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SymbolManager {
    private static int managers;
    final MapboxMap map;
    final List<OnSymbolDragListener> dragListeners = new ArrayList<>();
    private final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
    private final Map<Long, Symbol> symbols = new LinkedHashMap<>();
    private final GeoJsonSource source;
    private final SymbolLayer layer;
    private long nextId;

    public SymbolManager(MapView mapView, MapboxMap map, Style style, String belowLayerId) {
        this(mapView, map, style, belowLayerId, new GeoJsonOptions());
    }

    public SymbolManager(MapView mapView, MapboxMap map, Style style, String belowLayerId, GeoJsonOptions options) {
        this.map = map;
        int number = ++managers;
        source = new GeoJsonSource("mapbox-android-symbol-source-" + number, options);
        layer = new SymbolLayer("mapbox-android-symbol-layer-" + number, source.getId());
        // Only icon-image and icon-anchor are read from each feature's properties, unlike the
        // plugin, whose symbols can also carry per-symbol properties such as icon size or text.
        layer.setProperties(PropertyFactory.iconImage(Expression.get("icon-image")),
                PropertyFactory.iconAnchor(Expression.get("icon-anchor")));
        style.addSource(source);
        if (belowLayerId == null) {
            style.addLayer(layer);
        } else {
            style.addLayerBelow(layer, belowLayerId);
        }
        map.addOnMapClickListener(point -> {
            Symbol symbol = symbolAt(map.getProjection().toScreenLocation(point), false);
            boolean consumed = false;
            for (OnSymbolClickListener listener : symbol == null ? new ArrayList<OnSymbolClickListener>() : new ArrayList<>(clickListeners)) {
                consumed |= listener.onAnnotationClick(symbol);
            }
            return consumed;
        });
        SymbolDragger.attach(mapView, this);
    }

    public String getLayerId() {
        return layer.getId();
    }

    public void setIconAllowOverlap(boolean value) {
        layer.setProperties(PropertyFactory.iconAllowOverlap(value));
    }

    public void setIconIgnorePlacement(boolean value) {
        layer.setProperties(PropertyFactory.iconIgnorePlacement(value));
    }

    public void setTextAllowOverlap(boolean value) {
        layer.setProperties(PropertyFactory.textAllowOverlap(value));
    }

    public void addClickListener(OnSymbolClickListener listener) {
        clickListeners.add(listener);
    }

    public void addDragListener(OnSymbolDragListener listener) {
        dragListeners.add(listener);
    }

    /** Drops the click and drag listeners. */
    public void onDestroy() {
        // The map click listener and this manager's place in the dragger stay registered and do
        // nothing once the lists are empty, unlike the plugin, which also removes its map click
        // listener.
        clickListeners.clear();
        dragListeners.clear();
    }

    public Symbol create(SymbolOptions options) {
        Symbol symbol = options.build(nextId++);
        symbols.put(symbol.id, symbol);
        updateSource();
        return symbol;
    }

    public void delete(Symbol symbol) {
        symbols.remove(symbol.id);
        updateSource();
    }

    public void updateSource() {
        List<Feature> features = new ArrayList<>();
        for (Symbol symbol : symbols.values()) features.add(symbol.toFeature());
        source.setGeoJson(FeatureCollection.fromFeatures(features));
    }

    /** The topmost of this manager's symbols drawn at a screen point, or null. */
    Symbol symbolAt(PointF point, boolean draggableOnly) {
        for (Feature feature : map.queryRenderedFeatures(point, layer.getId())) {
            Symbol symbol = symbols.get(feature.getNumberProperty("id").longValue());
            if (symbol != null && (symbol.draggable || !draggableOnly)) return symbol;
        }
        return null;
    }
}
