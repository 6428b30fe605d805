/*
 * Keeps the full list of cyclones and one TropicalCyclonePresenter for each cyclone currently
 * drawn. presentTropicalCyclones stores the list, and refreshPresenters tears down every presenter
 * and builds fresh ones, optionally keeping only cyclones whose bounds intersect the visible map
 * area. Camera changes trigger the same rebuild. Marker selections are broadcast to all
 * presenters, the owning presenter calls back here, and this class forwards the cyclone and point
 * to its own listener.
 */
package com.bradanor.velocityweather.Map.Layers.TropicalCyclones;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class TropicalCyclonesPresenter implements TropicalCyclonesContract.Presenter, TropicalCyclonePresenter.OnTropicalCyclonePointClickListener {

    public final Layer layer;
    public final Context context;
    public final ArrayList<TropicalCyclonePresenter> presenters = new ArrayList<>();
    public final boolean filterByBounds;

    public List<TropicalCyclone> cyclones = new ArrayList<>();
    public float zIndex = 0;
    public OnTropicalCycloneClickListener listener;

    public TropicalCyclonesPresenter(Context context, Layer layer, float zIndex, boolean filterByBounds) {
        this.context = context;
        this.layer = layer;
        this.zIndex = zIndex;
        this.filterByBounds = filterByBounds;
    }

    /**
     * Returns the cyclone of the first drawn presenter whose cyclone contains the point, or null.
     * Cyclones filtered out by bounds have no presenter and are not searched.
     */
    @Nullable
    public TropicalCyclone getTropicalCyclone(TropicalCyclonePoint point)
    {
        for (TropicalCyclonePresenter presenter : presenters)
        {
            if (presenter.getTropicalCyclone().containsPoint(point))
                return  presenter.getTropicalCyclone();
        }

        return null;
    }

    @Nullable
    public TropicalCyclonePoint getTropicalCyclonePoint(Marker marker)
    {
        // Markers created by TropicalCyclonePresenter carry their point as their tag.
        return (TropicalCyclonePoint)marker.getTag();
    }

    /**
     * Rebuilds all presenters on every camera change so that bounds filtering follows the view.
     * refreshPresenters reads the bounds from the layer.
     */
    public void onCameraChange(VisibleRegion region) {

        refreshPresenters();
    }

    public void onSelectMarker(Marker marker) {

        // Only the presenter whose pointMarkers contain the marker reacts.
        for (TropicalCyclonePresenter presenter : presenters) {
            presenter.onSelectMarker(marker);
        }
    }

    public void onDeselectMarker(@NonNull Marker marker) {

        for (TropicalCyclonePresenter presenter : presenters) {
            presenter.onDeselectMarker(marker);
        }
    }

    public void setOnTropicalCycloneClickListener(OnTropicalCycloneClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void presentTropicalCyclones(@NonNull List<TropicalCyclone> tropicalCyclones) {

        cyclones = Preconditions.checkNotNull(tropicalCyclones, "tropicalCyclones cannot be null");
        refreshPresenters();
    }

    @Override
    public void removeTropicalCyclones() {

        // The listener is detached before removal, so a removed presenter no longer reports clicks
        // to this class.
        for (TropicalCyclonePresenter presenter : presenters) {
            presenter.setOnTropicalCyclonePointClickListener(null);
            presenter.removeCyclone();
        }
        presenters.clear();
    }

    // Rebuilds the presenters; when filtering by bounds, only cyclones intersecting the visible region are shown.
    public final void refreshPresenters() {

        // Every refresh starts from an empty map, so shapes never pile up across calls.
        removeTropicalCyclones();

        if (filterByBounds) {

            List<TropicalCyclone> iterator = cyclones;
            LatLngBounds bounds = layer.getVisibleRegionBounds();

            Preconditions.checkNotNull(iterator, "tropicalCyclones cannot be null");
            for (TropicalCyclone aCyclone : iterator) {

                // A cyclone is skipped when its bounds do not intersect the visible bounds, which
                // are read once before the loop.
                if (!MapHelper.intersects(bounds, aCyclone.bounds))
                    continue;

                // Each presenter shares this class's layer, context and zIndex, and reports clicks
                // back here.
                TropicalCyclonePresenter presenter = new TropicalCyclonePresenter(context, layer, zIndex);
                presenter.setOnTropicalCyclonePointClickListener(this);
                presenter.presentCyclone(aCyclone);

                presenters.add(presenter);
            }
        }
        else {

            List<TropicalCyclone> iterator = cyclones;

            Preconditions.checkNotNull(iterator, "tropicalCyclones cannot be null");
            for (TropicalCyclone aCyclone : iterator) {

                TropicalCyclonePresenter presenter = new TropicalCyclonePresenter(context, layer, zIndex);
                presenter.setOnTropicalCyclonePointClickListener(this);
                presenter.presentCyclone(aCyclone);

                presenters.add(presenter);
            }
        }
    }

    @Override
    public void onTropicalCyclonePointClick(TropicalCyclonePresenter presenter, TropicalCyclonePoint point) {

        // Clicks are dropped while no listener is set. The cyclone comes from the presenter that
        // owns the marker.
        if (listener != null)
            listener.OnTropicalCycloneClick(presenter.getTropicalCyclone(), point);
    }

    public interface OnTropicalCycloneClickListener {
        void OnTropicalCycloneClick(@NonNull TropicalCyclone cyclone, @NonNull TropicalCyclonePoint point);
    }

}
