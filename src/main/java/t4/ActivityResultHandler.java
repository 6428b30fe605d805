package t4;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;

/**
 * Type 9: the place chooser's "Enter new location" came back. The new place is kept among the
 * saved places (the forecast SDK's, which PlaceSelectListener looks names up in, and the
 * chooser's list) and becomes the chooser's result, under the id the SDK gave it.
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
        Parcelable place = data == null ? null : data.getParcelableExtra("selectedLocation");
        if (result.getResultCode() != Activity.RESULT_OK || !(place instanceof PlacesChooserActivity.PlacesChooserResult)) {
            return;
        }
        PlacesChooserActivity.PlacesChooserResult chosen = (PlacesChooserActivity.PlacesChooserResult) place;
        BSFavoriteLocationModel saved = new BSFavoriteLocationModel(chosen.lat, chosen.lon, chosen.name, chosen.name);
        BSFavLocManager.getInstance().addLocation(saved);
        activity.myPrefsDatabase.addPlace(chosen.name);
        chosen.placeID = saved.getUuid();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("selectedLocation", chosen));
        activity.finish();
    }
}
