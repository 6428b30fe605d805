/*
 * Keeps the pins of one map in step with a list of places: setPins removes every symbol it made
 * before and creates one per place, remembering which place each symbol stands for. A balloon is
 * an image: showInfoWindow waits for the map's style, draws the balloon view into a bitmap under
 * an id built from the symbol's id, and shows a feature carrying that image at the pin.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import android.view.View;

import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.sybemex.forecastsdk.ui.maps.AdvancedMapboxFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The place pins of a map, drawn by its MetarPinsLayer (the map's pin layer) with the map's symbol
 * manager. A pin's info window is the balloon drawn into an image and shown as a feature of the
 * map's info window source, above the pin (LOCATION_PIN_FLAG).
 */
public class MapboxPinController {
    public final AdvancedMapboxFragment fragment;
    public final WeatherMapbox weatherMap;
    public final MetarPinsLayer layer;
    /**
     * Symbol to the place it stands for; emptied and refilled by setPins.
     */
    public final Map<Symbol, PlacePin> pins = new HashMap<>();

    public MapboxPinController(AdvancedMapboxFragment fragment, WeatherMapbox weatherMap) {
        this.fragment = fragment;
        this.weatherMap = weatherMap;
        layer = weatherMap.addPinLayer(MetarPinsLayer.class, new MapboxLayerOptions(MapboxLayerType.PointData));
        layer.setSymbolManager(weatherMap.getSymbolManager());
        layer.setMapFragment(fragment);
        // Clicks on pins, balloons and the map go to the fragment.
        layer.setListener(fragment);
    }

    public void setPins(List<PlacePin> places) {
        // Loops over a copy of the keys, and removes each old symbol from the layer before the map
        // is cleared, so none stays drawn.
        for (Symbol symbol : new ArrayList<>(pins.keySet())) layer.removeMarker(symbol);
        pins.clear();
        // Each place gets its own symbol, even one given twice.
        for (PlacePin pin : places) pins.put(layer.createMarker(fragment.getContext(), layer, pin), pin);
    }

    /** Shows the pin's balloon, or a pushed place's title when one is given. */
    public void showInfoWindow(Symbol symbol, String title) {
        // Images can be added only to a loaded style, so the work waits for it.
        weatherMap.getMap().getStyle(new StyleLoadedAction(this, 0, symbol, title));
    }

    public static void onPinStyleLoaded(MapboxPinController controller, Symbol symbol, String title, Style style) {
        // A null title picks the place's own balloon; any other title picks the pushed-place
        // balloon showing it.
        View view = title == null ? controller.layer.getInfoWindow(controller.fragment.getContext(), symbol)
                : controller.layer.getPushInfoWindow(controller.fragment.getContext(), symbol, title);
        // When the layer gives no view for the symbol, nothing is shown.
        if (view == null) return;
        String image = MetarPinsLayer.METAR_LOCATION_PINS_BITMAP_ID_PREFIX + symbol.getId();
        // One image id per symbol, so showing the balloon again replaces the old bitmap instead of
        // adding another.
        style.removeImage(image);
        style.addImage(image, MapboxLayer.SymbolGenerator.generate(view));
        // GeoJSON points take longitude first, hence the order of the arguments.
        Feature feature = Feature.fromGeometry(Point.fromLngLat(symbol.getLatLng().getLongitude(), symbol.getLatLng().getLatitude()), null, image);
        // These properties mark the feature as selected and as a pin's balloon, and tie it to its
        // image and its symbol.
        feature.addBooleanProperty(MapboxLayer.SELECTED_PROPERTY, true);
        feature.addStringProperty(MapboxLayer.FEATURE_ID_PROPERTY, image);
        feature.addBooleanProperty("LOCATION_PIN_FLAG", true);
        feature.addNumberProperty(MapboxLayer.SYMBOL_ID_PROPERTY, symbol.getId());
        controller.layer.addSymbolFeature(symbol, feature);
        controller.weatherMap.showInfoWindow(feature);
    }
}
