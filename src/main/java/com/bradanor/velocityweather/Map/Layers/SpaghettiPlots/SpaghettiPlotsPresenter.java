/*
 * Top-level presenter that keeps the full list of spaghetti plots and rebuilds one
 * SpaghettiPlotPresenter per plot from it. presentSpaghettiPlots stores the list and calls
 * refreshPresenters, which removes every current presenter and builds new ones, skipping plots
 * outside the visible region when filtering is on. onCameraChange runs the same rebuild. Marker
 * select and deselect events go to every model presenter, and each ignores markers whose title is
 * not its model code. Model clicks bubble up here with the owning plot attached.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotModel;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotPoint;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite implementation of SpaghettiPlotsContract.Presenter.
 *
 */


public class SpaghettiPlotsPresenter implements
        SpaghettiPlotsContract.Presenter,
        SpaghettiPlotPresenter.OnSpaghettiPlotModelClickListener {

    public interface OnSpaghettiPlotClickListener {
        void onSpaghettiPlotClick(SpaghettiPlot spaghettiPlot, SpaghettiPlotModel model, SpaghettiPlotPoint point);
    }

    /**
     * Fixed at construction. When true, only plots whose bounds intersect the layer's visible
     * region get presenters on each refresh.
     */
    public final boolean filterByVisibleRegion;

    //region Variables

    public final Context context;
    public final Layer layer;
    public float zIndex = 0;

    public final ArrayList<SpaghettiPlotPresenter> presenters = new ArrayList<>();
    /**
     * Raw list that refreshPresenters reads as List<SpaghettiPlot>, so every element must be a
     * SpaghettiPlot or the loop throws ClassCastException.
     */
    public List spaghettiPlots = new ArrayList<>();

    public OnSpaghettiPlotClickListener clickListener;

    public SpaghettiPlotsPresenter(@NonNull Context context, @NonNull Layer layer, float zIndex, boolean filterByVisibleRegion) {
        this.context = context;
        this.layer = layer;
        this.zIndex = zIndex;
        this.filterByVisibleRegion = filterByVisibleRegion;
    }

    //endregion

    //region Methods

    public final void refreshPresenters() {
        // Clearing first stops repeated refreshes from stacking duplicate markers and lines. It
        // also drops any selected look, since every track is redrawn unselected.
        removeSpaghettiPlots();

        if(filterByVisibleRegion) {
            final List<SpaghettiPlot> spaghettiPlots = this.spaghettiPlots;
            // The bounds are read once per refresh, so every plot is tested against the same
            // region.
            final LatLngBounds bounds = layer.getVisibleRegionBounds();
            this.spaghettiPlots = Preconditions.checkNotNull(spaghettiPlots, "spaghettiPlots cannot be null");
            for (SpaghettiPlot spaghettiPlot : spaghettiPlots) {
                // Plots outside the view get no presenter, so their markers and lines stay off the
                // map until a refresh finds them in view.
                if(!MapHelper.intersects(bounds, spaghettiPlot.bounds))
                    continue;

                SpaghettiPlotPresenter spaghettiPlotPresenter = new SpaghettiPlotPresenter(context, layer, zIndex);
                spaghettiPlotPresenter.setOnModelClickListener(this);
                spaghettiPlotPresenter.presentSpaghettiPlot(spaghettiPlot);
                presenters.add(spaghettiPlotPresenter);
            }
        } else {
            final List<SpaghettiPlot> spaghettiPlots = this.spaghettiPlots;
            this.spaghettiPlots = Preconditions.checkNotNull(spaghettiPlots, "spaghettiPlots cannot be null");
            for (SpaghettiPlot spaghettiPlot : spaghettiPlots) {
                SpaghettiPlotPresenter spaghettiPlotPresenter = new SpaghettiPlotPresenter(context, layer, zIndex);
                spaghettiPlotPresenter.setOnModelClickListener(this);
                spaghettiPlotPresenter.presentSpaghettiPlot(spaghettiPlot);
                presenters.add(spaghettiPlotPresenter);
            }
        }
    }

    /**
     * Assumes the marker's tag is a SpaghettiPlotPoint, as set by the model presenters. A marker
     * tagged with anything else throws ClassCastException, and an untagged one returns null.
     */
    public SpaghettiPlotPoint getSpaghettiPlotPoint(Marker m) {
        return (SpaghettiPlotPoint) m.getTag();
    }

    //endregion

    public void onCameraChange(VisibleRegion visibleRegion) {
        // Rebuilds every presenter on each camera change, even when filtering is off.
        // refreshPresenters reads the bounds from the layer rather than from the argument.
        refreshPresenters();
    }

    @Override
    public void presentSpaghettiPlots(@NonNull final List<SpaghettiPlot> spaghettiPlots) {
        this.spaghettiPlots = Preconditions.checkNotNull(spaghettiPlots, "spaghettiPlots cannot be null");

        refreshPresenters();
    }

    @Override
    public void removeSpaghettiPlots() {
        for(SpaghettiPlotPresenter spaghettiPlotPresenter: this.presenters) {
            // The listener is detached first so a presenter being removed cannot report clicks
            // during teardown.
            spaghettiPlotPresenter.setOnModelClickListener(null);
            spaghettiPlotPresenter.removeSpaghettiPlot();
        }
        this.presenters.clear();
    }

    /**
     * Visits every model presenter of every plot. Only those whose model code matches the marker
     * title change anything.
     */
    public void onDeselectMarker(@NonNull Marker marker) {
        for(SpaghettiPlotPresenter spaghettiPlotPresenter: this.presenters) {
            for(SpaghettiPlotModelPresenter modelPresenter: spaghettiPlotPresenter.modelPresenters) {
                modelPresenter.onDeselect(marker);
            }
        }
    }

    public void onSelectMarker(Marker marker) {
        for(SpaghettiPlotPresenter spaghettiPlotPresenter: presenters) {
            for(SpaghettiPlotModelPresenter modelPresenter: spaghettiPlotPresenter.modelPresenters) {
                // If two plots contain models with the same code, both model presenters react to
                // the same marker.
                modelPresenter.onSelectMarker(marker);
            }
        }
    }

    @Override
    public void onSpaghettiPlotModelClick(SpaghettiPlotPresenter sender, SpaghettiPlotModel model, SpaghettiPlotPoint point) {
        if(clickListener != null) {
            // Adds the plot the model belongs to, taken from the sending presenter, before passing
            // the click on.
            this.clickListener.onSpaghettiPlotClick(sender.getSpaghettiPlot(), model, point);
        }
    }

    public void setOnClickListener(@Nullable OnSpaghettiPlotClickListener listener) {
        this.clickListener = listener;
    }
}
