/*
 * Binds saved places into list rows through SimpleCursorAdapter's column-to-view mapping. It also
 * gives each row's delete button a click listener that carries the row position and this adapter,
 * which holds the PlacesDeleteListener passed in at construction.
 */
package com.bradanor.mobilemet.activities.places;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;


import com.bradanor.mobilemet.R;

public class PlacesCursorAdapter extends SimpleCursorAdapter {

	public final PlacesDeleteListener deleteListener;

	public PlacesCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
			PlacesDeleteListener deleteListener) {
		super(context, layout, c, from, to);
		this.deleteListener = deleteListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		// give the delete button a click listener
		ImageButton deleteButton = v.findViewById(R.id.delete_button);
		// A new listener is set on every bind, so a recycled row view always carries the position
		// it currently shows.
		deleteButton.setOnClickListener(new PlaceDeleteClickListener(position, 1, this));

		return v;
	}
}
