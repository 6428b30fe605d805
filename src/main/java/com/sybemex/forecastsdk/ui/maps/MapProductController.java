/*
 * Keeps the live layers of one Google map and swaps them as a unit: selectProduct unloads every
 * current layer, loads the one that fits the code, then hands it the current camera. The layers
 * list is the shared state: addLayer fills it, removeLayers empties it, and ownerOf searches it in
 * load order to route marker events. The marker and info window callbacks arrive only once this
 * controller is registered with the map for them, and onCameraChange has to be called by whatever
 * listens to camera moves.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Map.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Map.Layers.Earthquakes.EarthquakesLayerOptions;
import com.bradanor.velocityweather.Map.Layers.HurricaneHunters.HurricaneHunterLayer;
import com.bradanor.velocityweather.Map.Layers.HurricaneHunters.HurricaneHunterLayerOptions;
import com.bradanor.velocityweather.Map.Layers.LSR.LSRLayer;
import com.bradanor.velocityweather.Map.Layers.LSR.LSRLayerOptions;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesLayerOptions;
import com.bradanor.velocityweather.Map.Layers.Sensors.SensorsLayer;
import com.bradanor.velocityweather.Map.Layers.ShearMarkers.ShearMarkersLayer;
import com.bradanor.velocityweather.Map.Layers.ShearMarkers.ShearMarkersLayerOptions;
import com.bradanor.velocityweather.Map.Layers.Ships.ShipsLayer;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiPlotLayer;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiPlotLayerOptions;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayer;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerOptions;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Map.Layers.TropicalCyclones.TropicalCycloneLayer;
import com.bradanor.velocityweather.Map.Layers.TropicalCyclones.TropicalCycloneLayerOptions;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLayout;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLoader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of the Google map screen: selectProduct shows one product, a data layer for the codes
 * of the map's layers and the product's tiles for any other code. Camera changes, marker taps and
 * info windows go to the layer that owns the marker.
 */
public class MapProductController implements GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
    /**
     * Age limit given to the hurricane hunter, spaghetti plot and tropical cyclone layers; 72
     * hours is three days.
     */
    public static final int THREE_DAYS_IN_HOURS = 72;
    public final Context context;
    public final GoogleMap map;
    /**
     * Layers now loaded, in load order; ownerOf returns the first whose markers hold a marker, so
     * order decides which layer a shared marker goes to.
     */
    public final List<Layer> layers = new ArrayList<>();
    /**
     * The last code passed to selectProduct, set even when the code fell to the tile default; null
     * until the first selection.
     */
    public String displayedProduct;

    public MapProductController(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    /**
     * Loads the layer onto the map before keeping it, and returns it as its own type so the caller
     * can go on setting up the concrete layer, as the storm vector case does.
     */
    public <T extends Layer> T addLayer(T layer, LayerOptions options) {
        layer.load(context, map, options);
        layers.add(layer);
        return layer;
    }

    public void removeLayers() {
        for (Layer layer : layers) {
            // Each layer is unloaded before the list is cleared, so no layer stays drawn on the
            // map once it can no longer be reached.
            layer.unload();
        }
        layers.clear();
    }

    /**
     * config is read only by the tile default; the data layers ignore it.
     */
    public void selectProduct(String code, String config) {
        // Old layers go first, so after the switch exactly one layer is loaded and switching never
        // stacks layers.
        removeLayers();
        displayedProduct = code;
        // A null code makes this switch throw NullPointerException, after the old layers are
        // already removed.
        switch (code) {
            case "buoys": addLayer(new BuoysLayer(), new LayerOptions()); break;
            case "ships": addLayer(new ShipsLayer(), new LayerOptions()); break;
            case "lsr": addLayer(new LSRLayer(), new LSRLayerOptions()); break;
            case "earthquakes": addLayer(new EarthquakesLayer(), new EarthquakesLayerOptions()); break;
            case "shear_markers": addLayer(new ShearMarkersLayer(), new ShearMarkersLayerOptions()); break;
            case "lightning_strikes": addLayer(new LightningStrikesLayer(), new LightningStrikesLayerOptions()); break;
            case "hurricane_hunters": addLayer(new HurricaneHunterLayer(), new HurricaneHunterLayerOptions().maxAge(THREE_DAYS_IN_HOURS)); break;
            case "spaghetti_plots": addLayer(new SpaghettiPlotLayer(), new SpaghettiPlotLayerOptions().maxAge(THREE_DAYS_IN_HOURS)); break;
            case "tropical_cyclones": addLayer(new TropicalCycloneLayer(), new TropicalCycloneLayerOptions().maxAge(THREE_DAYS_IN_HOURS)); break;
            case "sensor_basic": addLayer(new SensorsLayer(), new LayerOptions()); break;
            case "baron_storm_vectors":
            case "nws_storm_vectors":
                // The options get the code's text before the first underscore, so
                // "nws_storm_vectors" gives "nws"; a tap on a vector's info window then goes to a
                // MapCallbackAdapter made on this controller.
                addLayer(new StormVectorsLayer(), new StormVectorsLayerOptions(code.substring(0, code.indexOf('_'))))
                        .setOnStormVectorInfowWindowClickListener(new MapCallbackAdapter(this, 2));
                break;
            // Any code not listed is taken as a tile product drawn at opacity 0.8, so an unknown
            // code still gives a layer instead of an empty map.
            default: addLayer(new TileProductLayer(), new TileProductLayerOptions(code, config, 5).opacity(0.8f)); break;
        }
        // Gives the new layer the current view at once instead of waiting for the next camera
        // move.
        onCameraChange();
    }

    public void onCameraChange() {
        // Loops over a copy, so a change to layers during a layer's onCameraChange cannot throw
        // ConcurrentModificationException.
        for (Layer layer : new ArrayList<>(layers)) {
            layer.onCameraChange(map.getCameraPosition(), map.getProjection());
        }
    }

    /**
     * Linear search; null when no loaded layer holds the marker.
     */
    public Layer ownerOf(Marker marker) {
        for (Layer layer : layers) {
            if (layer.markers.contains(marker)) {
                return layer;
            }
        }
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Layer layer = ownerOf(marker);
        // false lets the map do its default for the tap, centering on the marker and opening its
        // info window; a layer that returns true takes the tap over.
        return layer != null && layer.onSelectMarker(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Layer layer = ownerOf(marker);
        // A null window makes the map ask getInfoContents next.
        return layer == null ? null : layer.getInfoWindow(context, marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        Layer layer = ownerOf(marker);
        // A null here leaves the map's default info window.
        return layer == null ? null : layer.getInfoContents(context, marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Layer layer = ownerOf(marker);
        if (layer != null) {
            layer.onInfoWindowClick(marker);
        }
    }

    /** Opens a full-screen dialog with the tapped storm vector's details and the places in its path. */
    public static void showVectorInfo(MapProductController controller, StormVector vector) {
        StormVectorInfoLayout infoLayout = new StormVectorInfoLayout(controller.context);
        infoLayout.setTitle(vector.getTitle());
        infoLayout.setStormVector(vector);
        // Runs after the layout already holds the vector, which the loader is handed along with
        // it.
        new StormVectorInfoLoader().loadCities(infoLayout, vector);
        Dialog dialog = new Dialog(controller.context, android.R.style.Theme_Light);
        // Must come before setContentView: a window feature cannot be requested once content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(infoLayout);
        dialog.show();
    }
}
