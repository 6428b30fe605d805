/*
 * Puts spaghetti plots on the map and delegates drawing, marker lookup and visibility handling to
 * a SpaghettiPlotsPresenter. onCreate builds the presenter before starting the
 * SpaghettiPlotsLoader, so plots delivered to onSpaghettiPlotsLoaded, even synchronously, find it
 * in place. It then attaches a default info window adapter, which setInfoWindowAdapter may
 * replace. Marker selection, camera moves and info window requests go to the presenter, which
 * resolves a Marker to its SpaghettiPlotPoint. Plot clicks come back through onSpaghettiPlotClick
 * and are forwarded to the layer's own listener.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotModel;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotPoint;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.List;

/**
 * Implements the presenter's click listener interface, which is separate from the nested
 * OnSpaghettiPlotClickListener of the same name below.
 */
public final class SpaghettiPlotLayer extends Layer implements SpaghettiPlotsContract.LoadSpaghettiPlotsCallback,
        SpaghettiPlotsPresenter.OnSpaghettiPlotClickListener {

    public SpaghettiPlotsLoader loader;

    public SpaghettiPlotsPresenter presenter;
    public SpaghettiPlotsContract.InfoWindowAdapter infoWindowAdapter;

    public OnSpaghettiPlotClickListener clickListener;
    public OnSpaghettiPlotInfoWindowClickListener infoWindowClickListener;

    public SpaghettiPlotLayer() {

    }

    @Nullable
    @Override
    public View getInfoContents(Context context, Marker marker) {
        // The presenter maps the marker to its plot point, and the current adapter turns that
        // point into a view.
        SpaghettiPlotPoint point = presenter.getSpaghettiPlotPoint(marker);
        return infoWindowAdapter.getInfoContents(point);
    }

    @Nullable
    @Override
    public View getInfoWindow(Context context, Marker marker) {
        SpaghettiPlotPoint point = presenter.getSpaghettiPlotPoint(marker);
        return infoWindowAdapter.getInfoWindow(point);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition, Projection projection) {
        super.onCameraChange(cameraPosition, projection);
        // The visible region is passed on after the base handling; the drawOnlyVisiblePolygons
        // flag from the options was given to the presenter in onCreate.
        VisibleRegion visibleRegion = projection.getVisibleRegion();
        presenter.onCameraChange(visibleRegion);
    }

    @Override
    public void onCreate(LayerOptions layerOptions) {
        SpaghettiPlotLayerOptions options = Preconditions.checkInstanceOf(layerOptions, SpaghettiPlotLayerOptions.class);
        // The presenter must exist before the loader starts, since onSpaghettiPlotsLoaded hands
        // plots straight to it.
        presenter = new SpaghettiPlotsPresenter(getContext(), this, getZIndex(), options.isDrawOnlyVisiblePolygons());
        // Routes plot clicks back to this layer, which forwards them in onSpaghettiPlotClick.
        presenter.setOnClickListener(this);

        // maxAge is read from the base LayerOptions, not from the checked
        // SpaghettiPlotLayerOptions.
        loader = new SpaghettiPlotsLoader(layerOptions.getMaxAge());
        loader.getSpaghettiPlots(this);

        // default info window adapter bound to the layer's context
        Context adapterContext = getContext();
        SpaghettiPlotInfoWindowAdapter adapter = new SpaghettiPlotInfoWindowAdapter();
        // The default adapter needs a context, and a null one fails here rather than later when an
        // info window is built.
        Preconditions.checkNotNull(adapterContext, "context cannot be null");
        adapter.context = adapterContext;
        infoWindowAdapter = adapter;
    }

    @Override
    public void onDataNotAvailable() {
        // Missing data clears any plots already shown.
        presenter.removeSpaghettiPlots();
    }

    @Override
    public void onDeselectMarker(@NonNull Marker marker) {
        presenter.onDeselectMarker(marker);
    }

    @Override
    public void onDestroy() {
        loader.cancel();
        loader = null;

        presenter.setOnClickListener(null);
        presenter.removeSpaghettiPlots();
        presenter = null;

        infoWindowClickListener = null;
        clickListener = null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The point is looked up even when no listener is set.
        SpaghettiPlotPoint point = presenter.getSpaghettiPlotPoint(marker);
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(point);
        }
    }

    @Override
    public boolean onSelectMarker(@NonNull Marker marker) {
        presenter.onSelectMarker(marker);
        if (isUseInfoWindow()) {
            marker.showInfoWindow();
        }
        // Returns true for every marker once the presenter has been told of the selection.
        return true;
    }

    @Override
    public void onSpaghettiPlotClick(SpaghettiPlot spaghettiPlot, SpaghettiPlotModel model, SpaghettiPlotPoint point) {
        if (clickListener != null) {
            clickListener.onClick(spaghettiPlot, model, point);
        }
    }

    @Override
    public void onSpaghettiPlotsLoaded(@NonNull List<SpaghettiPlot> spaghettiPlots) {
        // Rejects a null list despite the NonNull marking, since the annotation itself checks
        // nothing at run time.
        Preconditions.checkNotNull(spaghettiPlots, "spaghettiPlots cannot be null");
        presenter.presentSpaghettiPlots(spaghettiPlots);
    }

    public void setInfoWindowAdapter(@NonNull SpaghettiPlotsContract.InfoWindowAdapter infoWindowAdapter) {
        // A null adapter is refused, so getInfoContents and getInfoWindow can call the adapter
        // without a null check.
        Preconditions.checkNotNull(infoWindowAdapter, "infoWindowAdapter cannot be null");
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public void setOnSpaghettiPlotClickListener(@Nullable OnSpaghettiPlotClickListener onSpaghettiPlotClickListener) {
        this.clickListener = onSpaghettiPlotClickListener;
    }

    public void setOnSpaghettiPlotInfoWindowClickListener(@Nullable OnSpaghettiPlotInfoWindowClickListener onInfoWindowClickListener) {
        this.infoWindowClickListener = onInfoWindowClickListener;
    }

    /**
     * The layer's public listener, which receives the plot, its model and the tapped point.
     */
    public interface OnSpaghettiPlotClickListener {
        void onClick(SpaghettiPlot spaghettiPlot, SpaghettiPlotModel model, SpaghettiPlotPoint point);
    }

    public interface OnSpaghettiPlotInfoWindowClickListener {
        void onInfoWindowClick(SpaghettiPlotPoint point);
    }
}
