/*
 * Deletes by the id in the cursor's first column through the activity's database, then swaps in a
 * freshly queried cursor.
 */
package com.bradanor.mobilemet.activities.places;

import android.database.Cursor;

/** Deletes the saved place of a row and shows the list without it. */
public final class PlaceDeleteHandler implements PlacesDeleteListener {
    public final PlacesChooserActivity activity;

    public PlaceDeleteHandler(PlacesChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeletePlace(int position) {
        Cursor cursor = activity.cursor;
        // No cursor, or a position outside it, is ignored.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        // Column 0 must hold the place's id.
        activity.myPrefsDatabase.deletePlace(cursor.getLong(0));
        // changeCursor closes the cursor the adapter held.
        activity.cursor = activity.myPrefsDatabase.getPlaces();
        activity.adapter.changeCursor(activity.cursor);
    }
}
