package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity.PlacesChooserResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.PlaceSearch;
import com.sybemex.forecastsdk.core.BaseActivity;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.ui.locations.addLocation.AddLocationActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a place on the Google map: the city or postal code typed in the search field is looked up
 * through the SDK's place search and each answer is marked on the map. A tapped marker offers its
 * place in the conditions dialog, which saves it as a favourite; then the activity closes (RESULT_OK).
 */
public class BSAddLocationMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener, LocationConditionsDialog.LocationsConditionsDialogStateListener {
    public GoogleMap map;
    public final List<Marker> markers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_location_google_map);
        map = new GoogleMap(findViewById(R.id.googleMapView));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39, -96), 4));
        map.setOnMarkerClickListener(this);
        EditText search = findViewById(R.id.searchText);
        search.setOnEditorActionListener(new ActivityEditorActionListener(this, 0));
        search.setOnFocusChangeListener(new ActivityFocusChangeListener(this, 0));
    }

    /** The keyboard's search key looks the typed place up. */
    public static boolean onInputEditorAction(BSAddLocationMapActivity activity, TextView view, int actionId, KeyEvent event) {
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
    public static void onInputFocusChange(BSAddLocationMapActivity activity, View view, boolean hasFocus) {
        if (!hasFocus) {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Marks each answer in place of the last ones and brings the first into view. */
    public void showAnswers(List<PlacesChooserResult> answers) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (PlacesChooserResult place : answers) {
            Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(place.lat, place.lon)).title(place.name));
            marker.setTag(place);
            markers.add(marker);
        }
        if (!markers.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 10));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        PlacesChooserResult place = (PlacesChooserResult) marker.getTag();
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
