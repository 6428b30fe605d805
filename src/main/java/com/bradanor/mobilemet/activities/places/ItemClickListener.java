/*
 * Empty item listener: a tap on a row while it is installed has no effect.
 */
package com.bradanor.mobilemet.activities.places;

import android.view.View;
import android.widget.AdapterView;

/**
 * The places list's first item listener. PlacesChooserActivity replaces it with a
 * PlaceSelectListener before the list is shown, so it does nothing.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
