/*
 * Add-location screen on a Mapbox map. The map loads asynchronously, and only once its style has
 * loaded does onMapStyleLoaded register the pin bitmap and create the SymbolManager. Answers that
 * arrive earlier are kept in answers and pinned at that point. After that, each batch replaces the
 * previous symbols, and the pins map leads from a tapped symbol back to its answer for offer.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity.PlacesChooserResult;
import com.bradanor.velocityweather.Mapbox.OnWeatherMapReadyCallback;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.sybemex.forecastsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Adds a place on the Mapbox map (the phones' map): each answer of the place search is a pin to tap. */
public class BSAddLocationMapboxActivity extends BSAddLocationActivity implements OnWeatherMapReadyCallback, OnSymbolClickListener {
    /**
     * The style stores the bitmap under this name, and each symbol refers to it by the same name.
     */
    public static final String PIN_IMAGE = "addLocationPin";

    public WeatherMapboxView mapView;
    public WeatherMapbox weatherMap;
    /** Set once the map's style has loaded. */
    public SymbolManager symbolManager;
    public final Map<Symbol, PlacesChooserResult> pins = new HashMap<>();
    /**
     * Holds the latest answers, so that a search finished before the style loaded can still be
     * pinned.
     */
    public List<PlacesChooserResult> answers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_location_map);
        EditText search = findViewById(R.id.searchText);
        search.setOnEditorActionListener(new ActivityEditorActionListener(this, 1));
        search.setOnFocusChangeListener(new ActivityFocusChangeListener(this, 1));
        mapView = findViewById(R.id.addLocationMap);
        // The map arrives later in onWeatherMapLoaded, which then waits for the style.
        mapView.getWeatherMapAsync(this);
    }

    @Override
    public void onWeatherMapLoaded(WeatherMapbox weatherMap) {
        this.weatherMap = weatherMap;
        weatherMap.getMap().getStyle(new StyleLoadedListener(this, 0));
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    /** Pins the answers that came before the style. */
    public static void onMapStyleLoaded(BSAddLocationMapboxActivity activity, Style style) {
        // The image must be in the style before any symbol uses PIN_IMAGE.
        style.addImage(PIN_IMAGE, BitmapFactory.decodeResource(activity.getResources(), R.drawable.wxmap_pin_red));
        activity.symbolManager = new SymbolManager(activity.weatherMap.getMapView(), activity.weatherMap.getMap(), style, null);
        activity.symbolManager.addClickListener(activity);
        // Pins the answers that were kept while the style was loading, if there were any.
        activity.showAnswers(activity.answers);
    }

    /** Pins the answers once the style has loaded. */
    @Override
    public void showAnswers(List<PlacesChooserResult> places) {
        // The answers are kept even when the pins cannot be drawn yet.
        answers = places;
        if (symbolManager == null) {
            return;
        }
        // The old symbols are deleted before the map loses track of them.
        for (Symbol pin : pins.keySet()) {
            symbolManager.delete(pin);
        }
        pins.clear();
        for (PlacesChooserResult place : places) {
            pins.put(symbolManager.create(new SymbolOptions().withLatLng(new LatLng(place.lat, place.lon)).withIconImage(PIN_IMAGE)), place);
        }
        if (!places.isEmpty()) {
            // With no answers the camera stays put; otherwise it centres on the first answer at
            // zoom 10.
            weatherMap.moveCamera(new LatLng(places.get(0).lat, places.get(0).lon), 10);
        }
    }

    @Override
    public boolean onAnnotationClick(Symbol symbol) {
        offer(pins.get(symbol));
        // Returning true consumes the click.
        return true;
    }
}
