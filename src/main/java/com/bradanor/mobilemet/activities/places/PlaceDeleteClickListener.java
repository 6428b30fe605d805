/*
 * Holds the row position it was created with; a click forwards that position to the adapter's
 * deleteListener, whatever type holds.
 */
package com.bradanor.mobilemet.activities.places;

import android.view.View;

/**
 * The app's own click listener for the delete button of a places row. Type 1 is that button: it hands the row's position to the adapter's delete
 * listener.
 */
public final class PlaceDeleteClickListener implements View.OnClickListener {
    public final int position;
    public final int type;
    public final PlacesCursorAdapter adapter;

    public PlaceDeleteClickListener(int position, int type, PlacesCursorAdapter adapter) {
        this.position = position;
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The position is the one captured when the listener was built, so it names a row only as
        // long as the rows stay in place.
        adapter.deleteListener.onDeletePlace(position);
    }
}
