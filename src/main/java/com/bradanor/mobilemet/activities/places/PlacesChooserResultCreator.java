/*
 * Parcel reads must match the write order exactly; one swapped field would shift every later
 * value.
 */
package com.bradanor.mobilemet.activities.places;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a PlacesChooserResult back in the order writeToParcel writes it: placeID, name, lat, lon,
 * country, isDefault as 1 or 0.
 */
public final class PlacesChooserResultCreator implements Parcelable.Creator<PlacesChooserActivity.PlacesChooserResult> {
    @Override
    public PlacesChooserActivity.PlacesChooserResult createFromParcel(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow constructor order: two
        // strings, two doubles, one string.
        PlacesChooserActivity.PlacesChooserResult result = new PlacesChooserActivity.PlacesChooserResult(
                in.readString(), in.readString(), in.readDouble(), in.readDouble(), in.readString());
        // Any int other than 1, 0 included, reads as false.
        result.isDefault = in.readInt() == 1;
        return result;
    }

    @Override
    public PlacesChooserActivity.PlacesChooserResult[] newArray(int size) {
        return new PlacesChooserActivity.PlacesChooserResult[size];
    }
}
