/*
 * Keeps favorite places as map markers, each mapped to its FavoritePlace in placesByMarker, which
 * is the layer's only record of what it shows. Places arrive by placemark, by list or by
 * coordinate. A new place is loaded on a serial background task, and a coordinate with no nearby
 * marker is reverse-geocoded first. Lookups by coordinate go through findNearbyEntry, so add,
 * remove and select all treat any marker within a distance of 10 as the same place. Taps and
 * selections end in handlePlaceClick, and getInfoWindow builds the bubble from the place's
 * condition and alerts.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.widget.WidgetCallbackHandler;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.UI.ConditionInfo.ConditionInfoLayout;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listeners.FavoritePlaceGeocodeCallback;
import tasks.FavoritePlaceLoadTask;

public class FavoritePlacesLayer extends Layer {
	public interface FavoritePlacesListener {
		void onClickFavoritePlace(FavoritePlace place);
	}

	/**
	 * Optional, and notified on every place click or selection. onDestroy clears it, so the layer
	 * keeps no reference to it afterwards.
	 */
	public FavoritePlacesListener placeListener;

	/**
	 * Every marker this layer draws is a key here. getInfoWindow, onInfoWindowClick and
	 * onSelectMarker ignore any marker that is missing from this map.
	 */
	public final HashMap<Marker, FavoritePlace> placesByMarker = new HashMap<>();

	@Override
	public void onCreate(LayerOptions options) {
		// The layer starts with no markers; places appear only once a caller adds them.
		refresh();
	}

	@Override
	public void onDestroy() {
		clearMarkers();

		placeListener = null;
	}

	public void addFavoritePlace(Placemark placemark) {
		Map.Entry<Marker, FavoritePlace> pair = findNearbyEntry(placemark.coordinate);

		// A nearby marker counts as the same place only when the full names also match. A
		// different name at the same spot still loads a new place.
		if (pair != null && pair.getValue().placemark.fullName.equals(placemark.fullName)) {
			handlePlaceClick(pair.getKey(), pair.getValue());
		} else {
			loadFavoritePlace(placemark);
		}
	}

	/**
	 * Unlike the placemark overload, any marker within range counts as a match, whatever its name.
	 */
	public void addFavoritePlace(LatLng coordinate) {
		Map.Entry<Marker, FavoritePlace> pair = findNearbyEntry(coordinate);

		if (pair != null) {
			handlePlaceClick(pair.getKey(), pair.getValue());
		} else {
			// No name is known yet, so the coordinate is reverse-geocoded and
			// FavoritePlaceGeocodeCallback takes the result back to this layer.
			Geocoder.reverseGeocodeCoordinate(coordinate, new FavoritePlaceGeocodeCallback(this));
		}
	}

	/**
	 * Loads each placemark without the nearby check that addFavoritePlace applies, so a repeated
	 * placemark gets its own load.
	 */
	public void addFavoritePlaces(List<Placemark> placemarks) {
		for (Placemark placemark : placemarks) {
			loadFavoritePlace(placemark);
		}
	}

	@Override
	public View getInfoWindow(Context context, Marker marker) {
		// Returns null for markers this layer does not own and for entries whose place is null.
		if (placesByMarker.keySet().contains(marker)) {
			FavoritePlace favoritePlace = placesByMarker.get(marker);
			if (favoritePlace != null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View infoWindowsLayout = inflater.inflate(R.layout.wm_info_window_layout, null);
				infoWindowsLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wm_pin_info_window_bg));
				TextView txt_title = (TextView) infoWindowsLayout.findViewById(R.id.wm_infoWindow_TextView_title);
				TextView txt_subtitle = (TextView) infoWindowsLayout.findViewById(R.id.wm_infoWindow_TextView_subtitle);
				ImageView img_weatherImage = (ImageView) infoWindowsLayout.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
				ImageView img_arrowImage = (ImageView) infoWindowsLayout.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

				txt_title.setTextColor(Color.WHITE);
				txt_subtitle.setTextColor(Color.WHITE);
				img_arrowImage.setColorFilter(Color.WHITE);

				// A place with no condition gets a fixed "not found" bubble with both images
				// hidden.
				if (favoritePlace.condition == null) {
					txt_title.setText("Location not found");
					txt_subtitle.setText("No data");
					img_weatherImage.setVisibility(View.GONE);
					img_arrowImage.setVisibility(View.GONE);
					return infoWindowsLayout;
				}

				String title = favoritePlace.placemark.fullName;
				// The title falls back from the placemark name to the station name, then to a
				// fixed text.
				if (TextUtils.isEmpty(title)) {
					if (favoritePlace.condition.station != null && favoritePlace.condition.station.name != null) {
						title = favoritePlace.condition.station.name;
					} else {
						title = "Location not found";
					}
				}
				txt_title.setText(title);

				// The subtitle starts as "No data", is replaced by the temperature when there is
				// one, and then gets an alert or weather text appended. One alert gives
				// "<temperature> <alert type>", and three alerts give "<temperature> <first type>
				// and others". With no temperature, the text begins with "No data".
				txt_subtitle.setText("No data");
				if (favoritePlace.condition.temperature != null) {
					txt_subtitle.setText(favoritePlace.condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit));
				}

				if (favoritePlace.alerts.size() == 1) {
					txt_subtitle.setText(String.format("%s %s", txt_subtitle.getText(), favoritePlace.alerts.get(0).type));
				} else if (favoritePlace.alerts.size() > 1) {
					txt_subtitle.setText(String.format("%s %s and others", txt_subtitle.getText(), favoritePlace.alerts.get(0).type));
				} else {
					// Weather text is appended only when the place has no alerts.
					if (favoritePlace.condition.weatherCodeText != null) {
						txt_subtitle.setText(String.format("%s %s", txt_subtitle.getText(), favoritePlace.condition.weatherCodeText));
					}
				}

				if (favoritePlace.condition.weatherCodeValue == null) {
					img_weatherImage.setVisibility(View.GONE);
				} else {
					MediaManager mediaManager = MediaManager.getInstance();
					// The icon depends on both the weather code and the daylight flag.
					int imageId = Resources.getConditionImageId(favoritePlace.condition.weatherCodeValue, favoritePlace.condition.daylight);
					img_weatherImage.setImageBitmap(mediaManager.getBitmap(context, imageId));
				}

				// Show an arrow if there's alerts.
				if (favoritePlace.alerts.size() > 0) {
					img_arrowImage.setVisibility(View.VISIBLE);
				} else {
					img_arrowImage.setVisibility(View.GONE);
				}

				return infoWindowsLayout;
			}
		}

		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Opens a full-screen, light-themed dialog that shows the condition and alerts of the
		// place whose info window was tapped.
		if (placesByMarker.keySet().contains(marker)) {
			FavoritePlace favoritePlace = placesByMarker.get(marker);
			ConditionInfoLayout layout = new ConditionInfoLayout(getContext());
			layout.setTitle(favoritePlace.placemark.fullName);
			layout.setParameters(favoritePlace.condition, favoritePlace.alerts);
			Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			dialog.show();
		}
	}

	@Override
	public boolean onSelectMarker(@NonNull Marker marker) {
		FavoritePlace place = placesByMarker.get(marker);

		if (place != null) {
			handlePlaceClick(marker, place);
		}

		// Returns true for every marker, including markers this layer does not own.
		return true;
	}

	@Override
	public void refresh() {
		// Refreshing only clears markers; nothing is reloaded here.
		clearMarkers();
	}

	public void removeAllFavoritePlaces() {
		clearMarkers();
	}

	public void removeFavoritePlace(LatLng coordinate) {
		Map.Entry<Marker, FavoritePlace> pair = findNearbyEntry(coordinate);

		if (pair == null) {
			return;
		}

		// Both the map entry and the marker are dropped, so later coordinate lookups no longer
		// match this place.
		placesByMarker.remove(pair.getKey());
		removeMarker(pair.getKey());
	}

	public void selectFavoritePlace(LatLng coordinate) {
		Map.Entry<Marker, FavoritePlace> pair = findNearbyEntry(coordinate);

		if (pair == null || pair.getValue() == null) {
			return;
		}

		// Goes through onSelectMarker, so selecting by coordinate behaves the same as tapping the
		// marker.
		onSelectMarker(pair.getKey());
	}

	public void setFavoritePlacesListener(FavoritePlacesListener favoritePlacesListener) {
		placeListener = favoritePlacesListener;
	}

	public final void handlePlaceClick(Marker marker, FavoritePlace favoritePlace) {
		if (isUseInfoWindow()) {
			marker.showInfoWindow();
		}

		// The listener is notified whether or not the info window was shown.
		if (placeListener != null) {
			placeListener.onClickFavoritePlace(favoritePlace);
		}
	}

	public final void loadFavoritePlace(Placemark placemark) {
		WidgetCallbackHandler callbackHandler = new WidgetCallbackHandler(this, placemark, 17);
		FavoritePlaceLoadTask loader = new FavoritePlaceLoadTask(this, callbackHandler, placemark);
		// SERIAL_EXECUTOR runs these load tasks one at a time, in the order they were started.
		loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	public final void clearMarkers() {
		for (Marker marker : placesByMarker.keySet()) {
			removeMarker(marker);
		}

		// The map is cleared only after the loop, because removing keys while iterating keySet
		// would throw ConcurrentModificationException.
		placesByMarker.clear();
	}

	/**
	 * Returns the first entry within 10 of the coordinate in HashMap iteration order, not the
	 * closest one. With markers 4 and 8 away, either may be returned. A null coordinate or no
	 * match gives null.
	 */
	public final Map.Entry<Marker, FavoritePlace> findNearbyEntry(LatLng coordinate) {
		Map.Entry<Marker, FavoritePlace> foundEntry = null;

		if (coordinate != null) {
			for (Map.Entry<Marker, FavoritePlace> pair : placesByMarker.entrySet()) {
				float distance = MapHelper.distanceBetween(coordinate, pair.getKey().getPosition());

				if (distance <= 10) {
					foundEntry = pair;
					break;
				}
			}
		}

		return foundEntry;
	}
}
