package com.sybemex.forecastsdk.ui.maps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.PlaceSearch;
import com.sybemex.forecastsdk.core.BaseActivity;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a place on a Mapbox map: the name typed in the search field is looked up through the SDK's
 * place search, the first answer is shown with a pin, and the save button keeps it as a saved place.
 */
public class BSAddLocationMapboxActivity extends BaseActivity {
    public static final String PIN_IMAGE = "addLocationPin";

    public MapView mapView;
    public MapboxMap map;
    public SymbolManager symbolManager;
    public Symbol pin;
    public Button addButton;
    /** The place found, or null. */
    public BSFavoriteLocationModel location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_location_map);
        EditText input = findViewById(R.id.searchText);
        input.setOnEditorActionListener(new ActivityEditorActionListener(this, 1));
        input.setOnFocusChangeListener(new ActivityFocusChangeListener(this, 1));
        addButton = findViewById(R.id.addLocation);
        addButton.setOnClickListener(view -> addLocation());
        mapView = findViewById(R.id.addLocationMap);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(mapboxMap -> {
            map = mapboxMap;
            map.setStyle(new Style.Builder().fromUri(WeatherMapbox.BARON_MAPBOX_LIGHT_STYLE_URL), new StyleLoadedListener(this, 0));
        });
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    public static void onMapStyleLoaded(BSAddLocationMapboxActivity activity, Style style) {
        style.addImage(PIN_IMAGE, BitmapFactory.decodeResource(activity.getResources(), R.drawable.wxmap_pin_red));
        activity.symbolManager = new SymbolManager(activity.mapView, activity.map, style, null);
        activity.showLocation();
    }

    /** The search key looks up the typed name. */
    public static boolean onInputEditorAction(BSAddLocationMapboxActivity activity, TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        activity.search(view.getText().toString().trim());
        return true;
    }

    /** The keyboard goes when the search field loses focus. */
    public static void onInputFocusChange(BSAddLocationMapboxActivity activity, View view, boolean hasFocus) {
        if (!hasFocus) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void search(String name) {
        PlaceSearch.search(name, new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject serverReturn) {
                runOnUiThread(() -> found(serverReturn.optJSONObject("geocode")));
            }

            @Override
            public void onFailure(Throwable error) {
                runOnUiThread(() -> Toast.makeText(BSAddLocationMapboxActivity.this, R.string.placeSearchFailed, Toast.LENGTH_LONG).show());
            }
        });
    }

    /** Takes the first answer of {"data": [{"city", "state", "coordinates": [lon, lat]}]}. */
    public void found(JSONObject geocode) {
        JSONArray data = geocode == null ? null : geocode.optJSONArray("data");
        JSONObject city = data == null ? null : data.optJSONObject(0);
        if (city == null) {
            Toast.makeText(this, R.string.placeSearchFailed, Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray coordinates = city.optJSONArray("coordinates");
        String state = city.optString("state");
        location = new BSFavoriteLocationModel(coordinates.optDouble(1), coordinates.optDouble(0), null,
                city.optString("city") + (state.isEmpty() ? "" : ", " + state));
        addButton.setEnabled(true);
        showLocation();
    }

    /** Puts the pin on the place found and moves the map there, once both are there. */
    public void showLocation() {
        if (symbolManager == null || location == null) return;
        if (pin != null) symbolManager.delete(pin);
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        pin = symbolManager.create(new SymbolOptions().withLatLng(position).withIconImage(PIN_IMAGE));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 9));
    }

    /** Saves the place found, selects it once the alerts service has it, and closes. */
    public void addLocation() {
        BSFavoriteLocationModel place = location;
        addButton.setEnabled(false);
        BSFavLocManager.getInstance().addLocation(place);
        place.initOnServer(new CompletionHandler() {
            @Override
            public void onSuccess() {
                BSActiveLocationManager.getInstance().setSelectedLocation(place.getUuid());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable error) {
                finish();
            }
        });
    }
}
