/*
 * Handles the dialog button that confirms removing one favorite. It deletes the name at the stored
 * position from the layout's adapter and the placemark at that same position from the layout's
 * list. Then it tells the layout listener, if one is set, which placemark was removed.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;

import listeners.FavoritePlaceLongClickListener;

public final class RemoveFavoritePlaceClickListener implements DialogInterface.OnClickListener {
	public final FavoritePlaceLongClickListener longClickListener;
	public final int position;

	public RemoveFavoritePlaceClickListener(FavoritePlaceLongClickListener longClickListener, int position) {
		this.longClickListener = longClickListener;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FavoritePlaceLongClickListener longClickListener = this.longClickListener;
		ArrayAdapter arrayAdapter = longClickListener.layout.adapter;
		int position = this.position;

		// The name is removed by value, while the placemark is read by index. Both lists must
		// therefore still be aligned when the dialog is clicked.
		arrayAdapter.remove((String) arrayAdapter.getItem(position));
		Placemark placemark = (Placemark) longClickListener.layout.placemarks.get(position);
		longClickListener.layout.placemarks.remove(placemark);

		FavoritePlacesLayout.FavoritePlacesLayoutListener listener = longClickListener.layout.listener;
		if (listener != null)
			listener.onRemoveFavoritePlace(placemark);
	}
}
