/*
 * Sends a free-text place query through ServerApi. It turns the answer's data array into
 * PlacesChooserResult rows for the add-location screens.
 */
package com.sybemex.forecastsdk.controllers;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity.PlacesChooserResult;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The SDK's place search (ServerApi's city and postal-code geocoder) for the add-location screens. */
public final class PlaceSearch {
    public static void search(String query, PostCompletionHandler completionHandler) {
        ServerApi.getInstance().searchLocations(query, completionHandler);
    }

    /** The places of a place search's answer: {"data": [{"city", "state", "country", "coordinates": [lon, lat]}]}. */
    public static List<PlacesChooserResult> answers(JSONObject geocode) {
        // A null answer, or one without data, gives an empty list.
        JSONArray data = geocode == null ? null : geocode.optJSONArray("data");
        List<PlacesChooserResult> answers = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject city = data.optJSONObject(i);
            JSONArray coordinates = city.optJSONArray("coordinates");
            String state = city.optString("state");
            // For example, city "Austin" and state "TX" give "Austin, TX"; with no state the name
            // is just "Austin".
            String name = city.optString("city") + (state.isEmpty() ? "" : ", " + state);
            // coordinates hold longitude first, so index 1 is passed before index 0. A missing
            // value gives NaN from optDouble.
            answers.add(new PlacesChooserResult("", name, coordinates.optDouble(1), coordinates.optDouble(0), city.optString("country")));
        }
        return answers;
    }
}
