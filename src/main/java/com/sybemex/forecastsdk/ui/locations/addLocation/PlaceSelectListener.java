/*
 * Turns a tap on a row of the saved-places list into the chooser's result. The row's cached name
 * is looked up among the favourite locations, and the match is packed as a PlacesChooserResult
 * under "selectedLocation" before the activity finishes.
 */
package com.sybemex.forecastsdk.ui.locations.addLocation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;

/** Item clicks of the place lists. kind 3: a saved place of PlacesChooserActivity, which becomes the chooser's result. */
public final class PlaceSelectListener implements AdapterView.OnItemClickListener {
    public final PlacesChooserActivity activity;
    public final int kind;

    public PlaceSelectListener(PlacesChooserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = activity.getCachedPlaceName(position);
        BSCoreLocationModel place = (BSCoreLocationModel) BSFavLocManager.getInstance().getLocationForName(name);
        // If no saved place has this name, the tap does nothing and the chooser stays open.
        if (place == null) return;
        // The result carries the place's uuid, the list's name, its latitude, longitude and
        // country, in the order PlacesChooserResult takes them.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("selectedLocation", new PlacesChooserActivity.PlacesChooserResult(
                place.getUuid(), name, place.getLatitude(), place.getLongitude(), place.getCountry())));
        activity.finish();
    }
}
