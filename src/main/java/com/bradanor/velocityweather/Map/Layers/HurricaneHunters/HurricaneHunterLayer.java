/*
 * Draws US hurricane hunter flights on the map and routes marker events through a presenter.
 * onCreate builds the presenter, starts the loader with this layer as its callback and sets a
 * default info window adapter; loaded data goes straight to the presenter, which draws it. Each
 * marker's point comes from the marker's tag, and its flight from a scan of the presenters; info
 * windows, info window clicks and selections use that point. Clicks come back from the presenter
 * and go to the optional click listener. onDestroy cancels loading, removes everything drawn and
 * drops each reference.
 */
package com.bradanor.velocityweather.Map.Layers.HurricaneHunters;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunter;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterPoint;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public final class HurricaneHunterLayer extends Layer implements HurricaneHuntersContract.LoadHurricaneHuntersCallback, HurricaneHuntersPresenter.OnHurricaneHunterClickListener {

	/**
	 * Interface definition for a callback to be invoked when a {@link HurricaneHunter} or a {@link HurricaneHunterPoint} is clicked
	 */
	public interface OnHurricaneHunterClickListener {
		void OnHurricaneHunterClick(HurricaneHunter hurricaneHunter, HurricaneHunterPoint hurricaneHunterPoint);
	}

	/**
	 * Interface definition for a callback to be invoked when the info window of a {@link HurricaneHunterPoint} is clicked
	 */
	public interface OnHurricaneHunterInfoWindowClickListener {
		void onInfoWindowClick(@NonNull HurricaneHunter hurricaneHunter, @NonNull HurricaneHunterPoint hurricaneHunterPoint);
	}

	/**
	 * Set in onCreate and nulled in onDestroy, like presenter, so marker callbacks must not run
	 * after onDestroy.
	 */
	public HurricaneHuntersLoader hurricaneHuntersLoader;
	public HurricaneHuntersPresenter presenter;
	/**
	 * onCreate sets this to a HurricaneHunterInfoWindowAdapter. setInfoWindowAdapter can replace
	 * it, but an adapter set before onCreate is overwritten there.
	 */
	public HurricaneHuntersContract.InfoWindowAdapter infoWindowAdapter;

	public OnHurricaneHunterClickListener clickListener;
	public OnHurricaneHunterInfoWindowClickListener infoWindowClickListener;

	//**********************************************************************************************
	//
	// LoadHurricaneHuntersCallback implementation
	//
	//**********************************************************************************************

	@Override
	public void onDataNotAvailable() {
	}

	@Override
	public void onHurricaneHuntersLoaded(@NonNull @Size(min = 1) final List<HurricaneHunter> hurricaneHunter) {
		// Runs once flights load; the presenter creates one sub-presenter per flight and draws it.
		presenter.presentHurricaneHunters(hurricaneHunter);
	}

	//**********************************************************************************************
	//
	// OnHurricaneHunterClickListener implementation
	//
	//**********************************************************************************************

	@Override
	public void OnHurricaneHunterClick(@NonNull HurricaneHunter hurricaneHunter, @NonNull HurricaneHunterPoint hurricaneHunterPoint) {
		// Clicks reported by the presenter are dropped when no listener is set.
		if (clickListener != null) {
			clickListener.OnHurricaneHunterClick(hurricaneHunter, hurricaneHunterPoint);
		}
	}

	//*********************************************************************************************

	@Override
	public void onCreate(LayerOptions options) {
		// The options must be a HurricaneHunterLayerOptions.
		Preconditions.checkInstanceOf(options, HurricaneHunterLayerOptions.class);

		// The presenter must exist before loading starts, because onHurricaneHuntersLoaded uses it
		// and a request may answer synchronously, as FakeHurricaneHuntersProductRequest does.
		presenter = new HurricaneHuntersPresenter(getContext(), this, getZIndex());
		presenter.setOnHurricaneHunterClickListener(this);

		// options.getMaxAge() is passed to the request that the loader builds.
		hurricaneHuntersLoader = new HurricaneHuntersLoader(options.getMaxAge());
		hurricaneHuntersLoader.getHurricaneHunters(this);

		Context adapterContext = getContext();
		HurricaneHunterInfoWindowAdapter adapter = new HurricaneHunterInfoWindowAdapter();
		// The adapter needs a context to build views, so a null one stops creation here.
		Preconditions.checkNotNull(adapterContext, "context cannot be null");
		adapter.context = adapterContext;
		infoWindowAdapter = adapter;
	}

	@Override
	@Nullable
	public View getInfoWindow(@NonNull Context context, @NonNull Marker marker) {
		// The point is the marker's tag. An untagged marker, or a point that no flight contains,
		// leads to null and no info window.
		HurricaneHunterPoint hurricaneHunterPoint = presenter.getHurricaneHunterPoint(marker);
		HurricaneHunter hurricaneHunter = presenter.getHurricaneHunter(hurricaneHunterPoint);

		if (hurricaneHunter != null && hurricaneHunterPoint != null) {
			return infoWindowAdapter.getInfoWindow(hurricaneHunter, hurricaneHunterPoint);
		} else {
			return null;
		}
	}

	@Override
	@Nullable
	public View getInfoContents(@NonNull Context context, @NonNull Marker marker) {
		HurricaneHunterPoint hurricaneHunterPoint = presenter.getHurricaneHunterPoint(marker);
		HurricaneHunter hurricaneHunter = presenter.getHurricaneHunter(hurricaneHunterPoint);

		if (hurricaneHunter != null && hurricaneHunterPoint != null) {
			return infoWindowAdapter.getInfoContents(hurricaneHunter, hurricaneHunterPoint);
		} else {
			return null;
		}
	}

	@Override
	public void onDeselectMarker(@NonNull Marker marker) {
		presenter.onDeselectMarker(marker);
	}

	@Override
	public void onDestroy() {
		// The pending request is stopped before the presenter is released.
		hurricaneHuntersLoader.cancel();
		hurricaneHuntersLoader = null;

		// Dereference presenters
		presenter.setOnHurricaneHunterClickListener(null);
		// Removes every flight drawn so far and empties the presenter list.
		presenter.removeHurricaneHunters();
		presenter = null;

		clickListener = null;

		infoWindowClickListener = null;
	}

	@Override
	public void onInfoWindowClick(@NonNull Marker marker) {
		HurricaneHunterPoint hurricaneHunterPoint = presenter.getHurricaneHunterPoint(marker);
		HurricaneHunter hurricaneHunter = presenter.getHurricaneHunter(hurricaneHunterPoint);

		// Nothing happens unless a listener is set and the marker resolves to both a point and its
		// flight.
		if (infoWindowClickListener != null && hurricaneHunter != null && hurricaneHunterPoint != null) {
			infoWindowClickListener.onInfoWindowClick(hurricaneHunter, hurricaneHunterPoint);
		}
	}

	@Override
	public boolean onSelectMarker(@NonNull Marker marker) {
		// Every flight presenter sees the selection, and the info window opens only when info
		// windows are enabled. True is returned for any marker.
		presenter.onSelectMarker(marker);

		if (isUseInfoWindow()) {
			marker.showInfoWindow();
		}

		return true;
	}

	/**
	 * Sets the {@link HurricaneHuntersContract.InfoWindowAdapter} for handling the custom info
	 * window views and contents for {@link HurricaneHunter}
	 *
	 * @param infoWindowAdapter the {@link HurricaneHuntersContract.InfoWindowAdapter}
	 */
	public void setInfoWindowAdapter(@NonNull final HurricaneHuntersContract.InfoWindowAdapter infoWindowAdapter) {
		Preconditions.checkNotNull(infoWindowAdapter, "infoWindowAdapter cannot be null");
		this.infoWindowAdapter = infoWindowAdapter;
	}

	/**
	 * Sets an optional callback for when the user clicks on a {@link HurricaneHunter} or a {@link HurricaneHunterPoint}
	 *
	 * @param onHurricaneHunterClickListener {@link OnHurricaneHunterClickListener} to notify
	 */
	public void setOnHurricaneHunterClickListener(@Nullable final OnHurricaneHunterClickListener onHurricaneHunterClickListener) {
		this.clickListener = onHurricaneHunterClickListener;
	}

	/**
	 * Sets an optional callback for when the user clicks on the info window of a {@link HurricaneHunterPoint}
	 *
	 * @param onHurricaneHunterInfoWindowClickListener {@link OnHurricaneHunterInfoWindowClickListener} to notify
	 */
	public void setOnInfoWindowClickListener(@Nullable final OnHurricaneHunterInfoWindowClickListener onHurricaneHunterInfoWindowClickListener) {
		this.infoWindowClickListener = onHurricaneHunterInfoWindowClickListener;
	}
}
