package com.bradanor.velocityweather.Map.Layers.HurricaneHunters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunter;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterPoint;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one HurricaneHunterPresenter per hunter, all sharing the layer and zIndex. Point clicks
 * are forwarded upward together with their owning hunter.
 */
public class HurricaneHuntersPresenter implements HurricaneHuntersContract.Presenter, HurricaneHunterPresenter.OnHurricaneHunterPointClickListener {

	/**
	 * Interface definition for a callback to be invoked when a {@link HurricaneHunter} or a {@link HurricaneHunterPoint} is clicked
	 **/
	public interface OnHurricaneHunterClickListener {
		void OnHurricaneHunterClick(@NonNull HurricaneHunter hurricaneHunter, @NonNull HurricaneHunterPoint hurricaneHunterPoint);
	}

	public final Context context;
	public final Layer layer;
	public float zIndex = 0;
	/**
	 * Filled only by presentHurricaneHunters and emptied only by removeHurricaneHunters.
	 */
	public final ArrayList<HurricaneHunterPresenter> presenters = new ArrayList<>();
	public OnHurricaneHunterClickListener clickListener;

	public HurricaneHuntersPresenter(Context context, Layer layer, float zIndex) {
		this.context = context;
		this.layer = layer;
		this.zIndex = zIndex;
	}

	//**********************************************************************************************
	//
	// OnHurricaneHunterPointClickListener implementation
	//
	//**********************************************************************************************

	@Override
	public void OnHurricaneHunterPointClick(@NonNull HurricaneHunterPresenter hurricaneHunterPresenter, @NonNull HurricaneHunterPoint hurricaneHunterPoint) {
		if (clickListener != null) {
			// The child presenter supplies its own hunter, so no search through presenters is
			// needed.
			clickListener.OnHurricaneHunterClick(hurricaneHunterPresenter.getHurricaneHunter(), hurricaneHunterPoint);
		}
	}

	//**********************************************************************************************
	//
	// Public methods
	//
	//**********************************************************************************************

	/**
	 * Get the {@link HurricaneHunter} containing the point
	 *
	 * @param hurricaneHunterPoint the {@link HurricaneHunterPoint} to find the parent {@link HurricaneHunter} for
	 * @return {@link HurricaneHunter}
	 */
	@Nullable
	public HurricaneHunter getHurricaneHunter(HurricaneHunterPoint hurricaneHunterPoint) {
		// Linear search where the first hunter containing the point wins. Null when none does,
		// including when nothing has been presented.
		for (HurricaneHunterPresenter presenter : presenters) {
			if (presenter.getHurricaneHunter().containsPoint(hurricaneHunterPoint)) {
				return presenter.getHurricaneHunter();
			}
		}

		return null;
	}

	/**
	 * Get the {@link HurricaneHunterPoint} for a {@link Marker}
	 *
	 * @param marker the marker to find the {@link HurricaneHunterPoint} for
	 * @return {@link HurricaneHunterPoint}
	 */
	@Nullable
	public HurricaneHunterPoint getHurricaneHunterPoint(Marker marker) {
		// An untagged marker gives null. A tag of another type throws ClassCastException.
		return (HurricaneHunterPoint) marker.getTag();
	}

	/**
	 * Deselect a marker
	 *
	 * @param marker {@link Marker} to deselect
	 */
	public void onDeselectMarker(@NonNull Marker marker) {
		for (HurricaneHunterPresenter presenter : presenters) {
			// Sent to every child rather than to a looked-up owner.
			presenter.onDeselectMarker(marker);
		}
	}

	/**
	 * Select a marker
	 *
	 * @param marker {@link Marker} to select
	 */
	public void onSelectMarker(Marker marker) {
		for (HurricaneHunterPresenter presenter : presenters) {
			presenter.onSelectMarker(marker);
		}
	}

	/**
	 * Sets an optional callback for when the user clicks on a {@link HurricaneHunter} or a {@link HurricaneHunterPoint}
	 *
	 * @param onHurricaneHunterClickListener {@link OnHurricaneHunterClickListener} to notify
	 */
	public void setOnHurricaneHunterClickListener(@Nullable final OnHurricaneHunterClickListener onHurricaneHunterClickListener) {
		this.clickListener = onHurricaneHunterClickListener;
	}

	//*********************************************************************************************
	//
	// Presenter implementation
	//
	//*********************************************************************************************

	@Override
	public void presentHurricaneHunters(@NonNull List<HurricaneHunter> hurricaneHunters) {
		Preconditions.checkNotNull(hurricaneHunters, "hurricaneHunters cannot be null");

		// Appends to presenters, so calling again without removeHurricaneHunters keeps the earlier
		// markers as well.
		for (final HurricaneHunter hurricaneHunter : hurricaneHunters) {
			HurricaneHunterPresenter presenter = new HurricaneHunterPresenter(context, layer, zIndex);
			// Set before the hunter is drawn, so no point appears without a listener.
			presenter.setOnHurricaneHunterPointClickListener(this);
			presenter.presentHurricaneHunter(hurricaneHunter);

			presenters.add(presenter);
		}
	}

	@Override
	public void removeHurricaneHunters() {
		for (HurricaneHunterPresenter presenter : presenters) {
			// Dereference presenter
			presenter.setOnHurricaneHunterPointClickListener(null);
			presenter.removeHurricaneHunter();
		}

		// After this, getHurricaneHunter returns null for every point and a later present starts
		// from empty.
		presenters.clear();
	}
}
