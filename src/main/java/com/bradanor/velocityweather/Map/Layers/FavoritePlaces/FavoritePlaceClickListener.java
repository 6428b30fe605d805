/*
 * Turns a tap on the favourite places list into a selection. The row's text at that position is
 * matched against the layout's placemarks, and the first match goes to the layout's listener.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import android.view.View;
import android.widget.AdapterView;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;

/** A tap on a listed place selects it (the list may be filtered, so the place is found by name). */
public final class FavoritePlaceClickListener implements AdapterView.OnItemClickListener {
    public final FavoritePlacesLayout layout;

    public FavoritePlaceClickListener(FavoritePlacesLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds names, not placemarks, so the position only gives the text to look up.
        // With duplicate names the earliest placemark in layout.placemarks wins. An unmatched name
        // or a null listener does nothing.
        Object name = layout.adapter.getItem(position);
        for (Object placemark : layout.placemarks) {
            if (((Placemark) placemark).fullName.equals(name) && layout.listener != null) {
                layout.listener.onSelectFavoritePlace((Placemark) placemark);
                return;
            }
        }
    }
}
