/*
 * Common part of the add-location screens. The search field's listeners call the static handlers:
 * the search key sends the trimmed text to PlaceSearch, and the answers are read from the
 * response's "geocode" object and passed to the subclass's showAnswers on the UI thread. A tapped
 * answer goes to offer, which opens LocationConditionsDialog. When that dialog reports back, the
 * uuid of the active location becomes the answer's placeID, and the activity finishes with it as
 * its result.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity.PlacesChooserResult;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.PlaceSearch;
import com.sybemex.forecastsdk.core.BaseActivity;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-location map screens' common part: the city or postal code typed in the search field is
 * looked up through the SDK's place search and the answers go to showAnswers to be marked on the map.
 * A tapped mark offers its place in the conditions dialog, which saves it as a favourite; then the
 * screen closes (RESULT_OK) with the saved place as "selectedLocation".
 */
public abstract class BSAddLocationActivity extends BaseActivity {
    /** Marks each answer on the map in place of the last ones and brings the first into view. */
    public abstract void showAnswers(List<PlacesChooserResult> answers);

    /** The keyboard's search key looks the typed place up. */
    public static boolean onInputEditorAction(BSAddLocationActivity activity, TextView view, int actionId, KeyEvent event) {
        // Returning false for other actions leaves them to the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // Clearing focus is what makes onInputFocusChange hide the keyboard.
        view.clearFocus();
        PlaceSearch.search(view.getText().toString().trim(), new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject serverReturn) {
                // Both outcomes are posted to the UI thread because showAnswers and the toast
                // touch views. A response without "geocode" hands answers a null object.
                activity.runOnUiThread(() -> activity.showAnswers(PlaceSearch.answers(serverReturn.optJSONObject("geocode"))));
            }

            @Override
            public void onFailure(Throwable error) {
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.placeSearchFailed, Toast.LENGTH_LONG).show());
            }
        });
        // Returning true consumes the search key.
        return true;
    }

    /** The keyboard goes when the search field loses focus. */
    public static void onInputFocusChange(BSAddLocationActivity activity, View view, boolean hasFocus) {
        if (!hasFocus) {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Offers the tapped place in the conditions dialog; once saved (and selected), it is the result under its uuid. */
    public void offer(PlacesChooserResult place) {
        ArrayList<LocationConditionsDialog.Entry> entries = new ArrayList<>();
        entries.add(new LocationConditionsDialog.LocationDetailsEntry(getString(R.string.savePlace), null, place.name,
                place.lat, place.lon, LocationConditionsDialog.LocationDetailsEntry.SAVE_PLACE));
        LocationConditionsDialog dialog = LocationConditionsDialog.newInstance(place.name, null, entries);
        // When the dialog reports back, the place that is now active is taken to be the one just
        // saved, and its uuid replaces the answer's placeID.
        dialog.addStateListener(() -> {
            place.placeID = BSActiveLocationManager.getInstance().getSelectedLocation().getUuid();
            setResult(RESULT_OK, new Intent().putExtra("selectedLocation", place));
            finish();
        });
        dialog.show(getSupportFragmentManager(), "conditions");
    }
}
