package com.sybemex.forecastsdk.ui.locations.addLocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.PlaceSearch;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a new place by city name or postal code through the SDK's place search; the place tapped
 * in the answers is the result ("selectedLocation", a PlacesChooserResult without an id).
 */
public class AddLocationActivity extends Activity {
    public final List<PlacesChooserActivity.PlacesChooserResult> places = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_location);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.searchResults);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("selectedLocation", places.get(position)));
            finish();
        });
        EditText search = findViewById(R.id.searchText);
        search.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            PlaceSearch.search(view.getText().toString().trim(), new PostCompletionHandler() {
                @Override
                public void onSuccess(JSONObject serverReturn) {
                    runOnUiThread(() -> show(serverReturn.optJSONObject("geocode")));
                }

                @Override
                public void onFailure(Throwable error) {
                    runOnUiThread(() -> Toast.makeText(AddLocationActivity.this, R.string.placeSearchFailed, Toast.LENGTH_LONG).show());
                }
            });
            return true;
        });
    }

    /** Lists the answers. */
    public void show(JSONObject geocode) {
        places.clear();
        adapter.clear();
        places.addAll(answers(geocode));
        for (PlacesChooserActivity.PlacesChooserResult place : places) {
            adapter.add(place.name);
        }
    }

    /** The places of a place search's answer: {"data": [{"city", "state", "country", "coordinates": [lon, lat]}]}. */
    public static List<PlacesChooserActivity.PlacesChooserResult> answers(JSONObject geocode) {
        JSONArray data = geocode == null ? null : geocode.optJSONArray("data");
        List<PlacesChooserActivity.PlacesChooserResult> answers = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject city = data.optJSONObject(i);
            JSONArray coordinates = city.optJSONArray("coordinates");
            String state = city.optString("state");
            String name = city.optString("city") + (state.isEmpty() ? "" : ", " + state);
            answers.add(new PlacesChooserActivity.PlacesChooserResult("", name, coordinates.optDouble(1), coordinates.optDouble(0), city.optString("country")));
        }
        return answers;
    }
}
