/*
 * Add-location screen on a Google map. onCreate centres the map and wires the search field to the
 * base class's handlers. Each batch of answers replaces the previous markers, with each answer
 * kept in its marker's tag, so a marker tap can hand that answer to offer.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.widget.EditText;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity.PlacesChooserResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sybemex.forecastsdk.R;

import java.util.ArrayList;
import java.util.List;

/** Adds a place on the Google map (the tablets' map): each answer of the place search is a marker to tap. */
public class BSAddLocationMapActivity extends BSAddLocationActivity implements GoogleMap.OnMarkerClickListener {
    public GoogleMap map;
    public final List<Marker> markers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_location_google_map);
        map = new GoogleMap(findViewById(R.id.googleMapView));
        // The start view is latitude 39, longitude -96 at zoom 4, the same view as the Google map
        // screen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39, -96), 4));
        map.setOnMarkerClickListener(this);
        EditText search = findViewById(R.id.searchText);
        search.setOnEditorActionListener(new ActivityEditorActionListener(this, 0));
        search.setOnFocusChangeListener(new ActivityFocusChangeListener(this, 0));
    }

    @Override
    public void showAnswers(List<PlacesChooserResult> answers) {
        // The old markers are taken off the map before the list forgets them.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (PlacesChooserResult place : answers) {
            Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(place.lat, place.lon)).title(place.name));
            // The tag is the only link from a marker back to its answer.
            marker.setTag(place);
            markers.add(marker);
        }
        if (!markers.isEmpty()) {
            // With no answers the camera stays where it is; otherwise it centres on the first
            // answer at zoom 10.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 10));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        offer((PlacesChooserResult) marker.getTag());
        // Returning true stops the map's default marker behaviour, so only the dialog appears.
        return true;
    }
}
