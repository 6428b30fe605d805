package com.sybemex.forecastsdk.ui.maps;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sybemex.forecastsdk.controllers.PlaceSearch;
import com.sybemex.forecastsdk.core.BaseActivity;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.ui.locations.addLocation.AddLocationActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a place on the Mapbox map: the city or postal code typed in the search field is looked up
 * through the SDK's place search and each answer is pinned on the map. A tapped pin offers its place
 * in the conditions dialog, which saves it as a favourite; then the activity closes (RESULT_OK).
 */
public class BSAddLocationMapboxActivity extends BaseActivity implements OnWeatherMapReadyCallback, OnSymbolClickListener, LocationConditionsDialog.LocationsConditionsDialogStateListener {
    public static final String PIN_IMAGE = "addLocationPin";

    public WeatherMapboxView mapView;
    public WeatherMapbox weatherMap;
    /** Set once the map's style has loaded. */
    public SymbolManager symbolManager;
    public final Map<Symbol, PlacesChooserResult> pins = new HashMap<>();
    public List<PlacesChooserResult> answers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_location_map);
        EditText search = findViewById(R.id.searchText);
        search.setOnEditorActionListener(new ActivityEditorActionListener(this, 1));
        search.setOnFocusChangeListener(new ActivityFocusChangeListener(this, 1));
        mapView = findViewById(R.id.addLocationMap);
        mapView.getWeatherMapAsync(this);
    }

    @Override
    public void onWeatherMapLoaded(WeatherMapbox weatherMap) {
        this.weatherMap = weatherMap;
        weatherMap.getMap().getStyle(new StyleLoadedListener(this, 0));
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /** Pins the answers that came before the style. */
    public static void onMapStyleLoaded(BSAddLocationMapboxActivity activity, Style style) {
        style.addImage(PIN_IMAGE, BitmapFactory.decodeResource(activity.getResources(), R.drawable.wxmap_pin_red));
        activity.symbolManager = new SymbolManager(activity.weatherMap.getMapView(), activity.weatherMap.getMap(), style, null);
        activity.symbolManager.addClickListener(activity);
        activity.showAnswers(activity.answers);
    }

    /** The keyboard's search key looks the typed place up. */
    public static boolean onInputEditorAction(BSAddLocationMapboxActivity activity, TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        view.clearFocus();
        PlaceSearch.search(view.getText().toString().trim(), new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject serverReturn) {
                activity.runOnUiThread(() -> activity.showAnswers(AddLocationActivity.answers(serverReturn.optJSONObject("geocode"))));
            }

            @Override
            public void onFailure(Throwable error) {
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.placeSearchFailed, Toast.LENGTH_LONG).show());
            }
        });
        return true;
    }

    /** The keyboard goes when the search field loses focus. */
    public static void onInputFocusChange(BSAddLocationMapboxActivity activity, View view, boolean hasFocus) {
        if (!hasFocus) {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Pins each answer in place of the last ones and brings the first into view. */
    public void showAnswers(List<PlacesChooserResult> places) {
        answers = places;
        if (symbolManager == null) {
            return;
        }
        for (Symbol pin : pins.keySet()) {
            symbolManager.delete(pin);
        }
        pins.clear();
        for (PlacesChooserResult place : places) {
            pins.put(symbolManager.create(new SymbolOptions().withLatLng(new LatLng(place.lat, place.lon)).withIconImage(PIN_IMAGE)), place);
        }
        if (!places.isEmpty()) {
            weatherMap.moveCamera(new LatLng(places.get(0).lat, places.get(0).lon), 10);
        }
    }

    @Override
    public boolean onAnnotationClick(Symbol symbol) {
        PlacesChooserResult place = pins.get(symbol);
        ArrayList<LocationConditionsDialog.Entry> entries = new ArrayList<>();
        entries.add(new LocationConditionsDialog.LocationDetailsEntry(getString(R.string.savePlace), null, place.name,
                place.lat, place.lon, LocationConditionsDialog.LocationDetailsEntry.SAVE_PLACE));
        LocationConditionsDialog dialog = LocationConditionsDialog.newInstance(place.name, null, entries);
        dialog.addStateListener(this);
        dialog.show(getSupportFragmentManager(), "conditions");
        return true;
    }

    /** The place is saved. */
    @Override
    public void dialogWillDismiss() {
        setResult(RESULT_OK);
        finish();
    }
}
