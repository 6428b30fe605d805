/*
 * Single-method callback taking the pressed row's list position.
 */
package com.bradanor.mobilemet.activities.places;

/** Told when the delete button of a row in the places list is pressed. */
public interface PlacesDeleteListener {
    void onDeletePlace(int position);
}
