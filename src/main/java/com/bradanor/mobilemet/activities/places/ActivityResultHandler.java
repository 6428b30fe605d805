/*
 * Launcher callback that accepts only an OK result carrying a PlacesChooserResult under
 * "selectedLocation". It then adds the place's name to the activity's database, returns the same
 * place as the activity's result and closes the activity.
 */
package com.bradanor.mobilemet.activities.places;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Type 9: the place chooser's "Enter new location" came back with the place that the add-location
 * map saved (among the forecast SDK's places, under the id the SDK gave it). It joins the chooser's
 * list and becomes the chooser's result.
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final PlacesChooserActivity activity;
    public final int type;

    public ActivityResultHandler(PlacesChooserActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        // A missing data intent gives null here, which fails the instanceof test below, as does a
        // missing extra or one of another type.
        Parcelable place = data == null ? null : data.getParcelableExtra("selectedLocation");
        if (result.getResultCode() != Activity.RESULT_OK || !(place instanceof PlacesChooserActivity.PlacesChooserResult)) {
            return;
        }
        // Only the name is passed to addPlace.
        activity.myPrefsDatabase.addPlace(((PlacesChooserActivity.PlacesChooserResult) place).name);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("selectedLocation", place));
        activity.finish();
    }
}
