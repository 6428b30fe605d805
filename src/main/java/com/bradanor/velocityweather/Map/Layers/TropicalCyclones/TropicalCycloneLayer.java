package com.bradanor.velocityweather.Map.Layers.TropicalCyclones;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * A map layer that displays tropical cyclone information. A TropicalCycloneLayerOptions instance
 * configures the layer. When the layer is created it starts loading tropical cyclone data and
 * presents the cyclones once they are loaded. When a marker is selected its info window is shown
 * if the layer uses info windows.
 */

public final class TropicalCycloneLayer extends Layer implements
        TropicalCyclonesContract.LoadTropicalCyclonesCallback,
        TropicalCyclonesPresenter.OnTropicalCycloneClickListener {

    /**
     * Set in onCreate and cleared in onDestroy. Outside that window, callbacks that use the loader
     * or presenter throw NullPointerException.
     */
    public TropicalCyclonesLoader loader;
    public TropicalCyclonesPresenter presenter;
    public TropicalCyclonesContract.InfoWindowAdapter infoWindowAdapter;
    public OnTropicalCycloneClickListener clickListener;
    public OnTropicalCycloneInfoWindowClickListener infoWindowClickListener;

    @Override
    @Nullable
    public View getInfoContents(@NonNull Context context, @NonNull Marker marker) {
        // The point may be null and is passed on as is. Both results are checked before the
        // adapter is used, and null is returned when either is missing.
        final TropicalCyclonePoint tropicalCyclonePoint = presenter.getTropicalCyclonePoint(marker);
        final TropicalCyclone tropicalCyclone = presenter.getTropicalCyclone(tropicalCyclonePoint);
        if (tropicalCyclone != null && tropicalCyclonePoint != null) {
            return infoWindowAdapter.getInfoContents(tropicalCyclone, tropicalCyclonePoint);
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getInfoContents, but the adapter builds the whole window.
     */
    @Override
    @Nullable
    public View getInfoWindow(@NonNull Context context, @NonNull Marker marker) {
        final TropicalCyclonePoint tropicalCyclonePoint = presenter.getTropicalCyclonePoint(marker);
        final TropicalCyclone tropicalCyclone = presenter.getTropicalCyclone(tropicalCyclonePoint);
        if (tropicalCyclone != null && tropicalCyclonePoint != null) {
            return infoWindowAdapter.getInfoWindow(tropicalCyclone, tropicalCyclonePoint);
        } else {
            return null;
        }
    }

    @Override
    public void onCameraChange(CameraPosition position, Projection projection) {
        // Base layer handling runs first, then the presenter receives the new visible region.
        super.onCameraChange(position, projection);
        presenter.onCameraChange(projection.getVisibleRegion());
    }

    @Override
    public void onCreate(LayerOptions options) {
        // Options must be TropicalCycloneLayerOptions; checkInstanceOf rejects any other type.
        TropicalCycloneLayerOptions tropicalCycloneLayerOptions = Preconditions.checkInstanceOf(options, TropicalCycloneLayerOptions.class);
        // The presenter exists before loading starts, so onTropicalCyclonesLoaded finds it even if
        // the loader calls back at once.
        presenter = new TropicalCyclonesPresenter(getContext(), this, getZIndex(), tropicalCycloneLayerOptions.isDrawOnlyVisiblePolygons());
        presenter.setOnTropicalCycloneClickListener(this);

        int maxAge = options.getMaxAge();
        loader = new TropicalCyclonesLoader(maxAge);
        loader.getTropicalCyclones(this);

        Context context = getContext();
        // The default adapter is assigned last, so an adapter set before onCreate is replaced
        // here.
        TropicalCycloneInfoWindowAdapter adapter = new TropicalCycloneInfoWindowAdapter();
        Preconditions.checkNotNull(context, "context cannot be null");
        adapter.context = context;
        infoWindowAdapter = adapter;
    }

    @Override
    public void onDataNotAvailable() {
        // Cyclones already shown are removed rather than left stale.
        presenter.removeTropicalCyclones();
    }

    @Override
    public void onDeselectMarker(@NonNull Marker marker) {
        presenter.onDeselectMarker(marker);
    }

    @Override
    public void onDestroy() {
        // Loading is cancelled before the presenter is dropped, and the click listener is detached
        // before its cyclones are removed.
        loader.cancel();
        loader = null;
        presenter.setOnTropicalCycloneClickListener(null);
        presenter.removeTropicalCyclones();
        presenter = null;
        clickListener = null;
        infoWindowClickListener = null;
    }

    @Override
    public void onInfoWindowClick(@NonNull Marker marker) {
        final TropicalCyclonePoint tropicalCyclonePoint = presenter.getTropicalCyclonePoint(marker);
        final TropicalCyclone tropicalCyclone = presenter.getTropicalCyclone(tropicalCyclonePoint);
        // Forwarded only when a listener is set and both the point and the cyclone resolve.
        // Otherwise the click is ignored.
        if (infoWindowClickListener != null && tropicalCyclone != null && tropicalCyclonePoint != null) {
            infoWindowClickListener.onInfoWindowClick(tropicalCyclone, tropicalCyclonePoint);
        }
    }

    @Override
    public boolean onSelectMarker(@NonNull Marker marker) {
        // Always returns true for any marker. The info window opens only when the layer uses info
        // windows.
        presenter.onSelectMarker(marker);
        if (isUseInfoWindow()) {
            marker.showInfoWindow();
        }
        return true;
    }

    @Override
    public void onTropicalCyclonesLoaded(@NonNull List<TropicalCyclone> tropicalCyclones) {
        // The list goes to the presenter as is. Null is rejected.
        Preconditions.checkNotNull(tropicalCyclones, "tropicalCyclones cannot be null");
        presenter.presentTropicalCyclones(tropicalCyclones);
    }

    @Override
    public void OnTropicalCycloneClick(@NonNull TropicalCyclone tropicalCyclone, @NonNull TropicalCyclonePoint tropicalCyclonePoint) {
        // With no listener registered, the presenter's click is dropped.
        if (clickListener != null) {
            clickListener.OnTropicalCycloneClick(tropicalCyclone, tropicalCyclonePoint);
        }
    }

    /**
     * Interface definition for a callback to be invoked when tropical cyclone markers are clicked.
     */
    public interface OnTropicalCycloneClickListener {

        /**
         * Called when a tropical cyclone marker has been clicked.
         *
         * @param tropicalCyclone      the tropical cyclone to be displayed.
         * @param tropicalCyclonePoint the tropical cyclone point to be displayed.
         */
        void OnTropicalCycloneClick(@NonNull TropicalCyclone tropicalCyclone, @NonNull TropicalCyclonePoint tropicalCyclonePoint);
    }

    /**
     * Sets a custom info window adapter for this tropical cyclone layer.
     *
     * @param infoWindowAdapter the info window adapter.
     */
    public void setInfoWindowAdapter(@NonNull TropicalCyclonesContract.InfoWindowAdapter infoWindowAdapter) {
        // Replaces the adapter, including the default one created in onCreate.
        Preconditions.checkNotNull(infoWindowAdapter, "infoWindowAdapter cannot be null");
        this.infoWindowAdapter = infoWindowAdapter;
    }

    /**
     * Registers a callback to be invoked when an info window showing a tropical cyclone is clicked.
     *
     * @param listener the listener to be called when an info window is clicked.
     */
    public void setOnInfoWindowClickListener(@Nullable OnTropicalCycloneInfoWindowClickListener listener) {
        // Passing null clears the listener, so info window clicks are ignored.
        this.infoWindowClickListener = listener;
    }

    /**
     * Registers a callback to be invoked when tropical cyclone markers are clicked.
     *
     * @param listener the listener to be called when a tropical cyclone marker is clicked.
     */
    public void setOnTropicalCycloneClickListener(@Nullable OnTropicalCycloneClickListener listener) {
        // Passing null clears the listener, so marker clicks are ignored.
        this.clickListener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when tropical cyclone info windows are clicked.
     */
    public interface OnTropicalCycloneInfoWindowClickListener {

        /**
         * Called when a tropical cyclone info window has been clicked.
         *
         * @param tropicalCyclone      the tropical cyclone associated with the info window that was clicked.
         * @param tropicalCyclonePoint the tropical cyclone point associated with the info window that was clicked.
         */
        void onInfoWindowClick(@NonNull TropicalCyclone tropicalCyclone, @NonNull TropicalCyclonePoint tropicalCyclonePoint);
    }
}
