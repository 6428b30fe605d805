/*
 * One listener class for two buttons, chosen by type: 0 starts the activity's registered launcher
 * on the add-location map, and any other value, not just 1, finishes with the device-location
 * result.
 */
package com.bradanor.mobilemet.activities.places;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bradanor.mobilemet.R;
import com.sybemex.forecastsdk.ui.maps.BSAddLocationMapActivity;
import com.sybemex.forecastsdk.ui.maps.BSAddLocationMapboxActivity;

/**
 * The place chooser's buttons: type 0 "Enter new location" opens the add-location map (Google on
 * tablets, Mapbox on phones, as the map tab), whose saved place ActivityResultHandler takes;
 * type 1 "Use current location" returns the device's location.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final PlacesChooserActivity activity;
    public final int type;

    public ButtonClickListener(PlacesChooserActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type == 0) {
            // R.bool.tablet_mode picks the map class from resources, e.g. true picks
            // BSAddLocationMapActivity.
            activity.activityResultLauncher.launch(new Intent(activity, activity.getResources().getBoolean(R.bool.tablet_mode)
                    ? BSAddLocationMapActivity.class : BSAddLocationMapboxActivity.class));
            // The activity stays open; the result comes back through the launcher.
            return;
        }
        // The result from useDeviceLocation goes under "selectedLocation", the key
        // ActivityResultHandler also uses.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("selectedLocation",
                PlacesChooserActivity.PlacesChooserResult.useDeviceLocation()));
        activity.finish();
    }
}
