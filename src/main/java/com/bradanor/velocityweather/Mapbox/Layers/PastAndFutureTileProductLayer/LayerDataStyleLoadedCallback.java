/*
 * Runs a layer's queued work on the map's style once the style is ready: the layer passes itself,
 * its loaded data and a branch number, then hands the callback to getStyle. Branches 0 and 4 add a
 * raster tile layer, and 1 and 3 swap in a new animation frame. Branches 2 and 5 and the default
 * pass the list to the static adders of the storm vector, cyclone and spaghetti plot layers, and
 * branch 6 builds the buoy features itself. Only the frame branches need style state from earlier:
 * the image source and frame layer that a layer's prepareAnimation adds.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayer;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones.TropicalCycloneLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the data a layer has loaded (tiles, an animation frame, storm vectors, cyclones, buoys or
 * spaghetti plots) on the style once it is loaded.
 * Shared by several layer classes. The type chooses the branch, and the layer and payload must
 * match it: 0 and 4 take a TileSet, 1 and 3 a Bitmap, and the others a List. Any mismatch fails on
 * the cast.
 */
public final class LayerDataStyleLoadedCallback implements Style.OnStyleLoaded {

    /**
     * Chooses the branch in onStyleLoaded; in the code here, TileProductLayer passes 4 for tiles
     * and 3 for frames, and TropicalCycloneLayer passes 5.
     */
    public final int type;
    public final MapboxLayer layer;
    /**
     * Declared as Object so that one class can carry the data of any branch; each branch casts it
     * to the type that branch expects.
     */
    public final Object payload;

    public LayerDataStyleLoadedCallback(MapboxLayer layer, Object payload, int type) {
        this.type = type;
        this.layer = layer;
        this.payload = payload;
    }

    @Override
    public final void onStyleLoaded(@NonNull Style style) {
        switch (type) {
            case 0:
                PastAndFutureTileProductLayer.addRasterLayer((PastAndFutureTileProductLayer) layer, (TileSet) payload, style);
                break;
            case 1: {

                PastAndFutureTileProductLayer productLayer = (PastAndFutureTileProductLayer) this.layer;

                Bitmap bitmap = (Bitmap) payload;

                // The frame layer and the image source use fixed ids shared by every layer that
                // animates, so a style holds at most one of each.
                Layer animatedLayer = style.getLayer("ID_ANIMATION_LAYER_ID");
                // With no bitmap or no animation layer, nothing changes.
                if (animatedLayer != null && bitmap != null) {
                    // This is the source added together with the frame layer; setImage replaces
                    // its picture and keeps the quad it was created with.
                    Source imageSource = style.getSource("ID_ANIMATION_IMAGE_SRC");

                    ((ImageSource) imageSource).setImage(bitmap);
                    // The frame is shown first and the tile layer hidden after, so the product
                    // stays on screen until the frame replaces it.
                    animatedLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));

                    // The tile layer is hidden, not removed, so its source and layer stay on the
                    // style while the frames play.
                    Layer tileLayer = style.getLayer(productLayer.layerId);
                    if(tileLayer != null) tileLayer.setProperties(PropertyFactory.visibility(Property.NONE));
                }
                break;
            }
            case 2:
                // The list goes to StormVectorsLayer's static adder as a raw List; its element
                // type is not checked here.
                StormVectorsLayer.addStormVectorsToStyle((StormVectorsLayer) layer, (List) payload, style);
                break;
            // Same as case 1, but for a TileProductLayer.
            case 3: {

                TileProductLayer productLayer = (TileProductLayer) this.layer;

                Bitmap bitmap = (Bitmap) payload;

                Layer animatedLayer = style.getLayer("ID_ANIMATION_LAYER_ID");
                // For a TileProductLayer, this is the frame layer its prepareAnimation added at
                // zIndex + 0.1, just above its tile layer.
                if (animatedLayer != null && bitmap != null) {
                    Source imageSource = style.getSource("ID_ANIMATION_IMAGE_SRC");

                    ((ImageSource) imageSource).setImage(bitmap);
                    animatedLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));

                    Layer tileLayer = style.getLayer(productLayer.layerId);
                    if(tileLayer != null) tileLayer.setProperties(PropertyFactory.visibility(Property.NONE));
                }
                break;
            }
            case 4:
                // Adds a RasterSource and RasterLayer under the layer's own ids; onInstanceLoaded
                // removes the old ones first, because every instance reuses those ids.
                TileProductLayer.addRasterLayer((TileProductLayer) layer, (TileSet) payload, style);
                break;
            case 5:
                // The payload is the TropicalCycloneArray from TropicalCycloneLayer.onCreate, so
                // that type must be a List for this cast to hold.
                TropicalCycloneLayer.addTropicalCyclones((TropicalCycloneLayer) layer, (List) payload, style);
                break;
            case 6: {

                // The style is stored before any feature is built, so it is set even when the buoy
                // list is empty.
                BuoysLayer buoysLayer = (BuoysLayer) this.layer;
                List<Buoy> buoys = (List<Buoy>) payload;
                // markers is changed in place: each buoy's Feature is the key and the Buoy is the
                // value.
                ConcurrentHashMap<Feature, Buoy> features = buoysLayer.markers;
                // Stores the style on the buoys layer for later updates.
                buoysLayer.style = style;

                for (Buoy buoy : buoys) {
                    LatLng coordinate = buoy.coordinate;
                    // GeoJSON takes longitude first, so the LatLng fields are swapped here; the
                    // buoy identifier becomes the feature id.
                    Feature feature = Feature.fromGeometry(Point.fromLngLat(coordinate.longitude,
                            coordinate.latitude), null, buoy.identifier);
                    feature.addStringProperty("BUOY_ICON_ID_PROPERTY", "BUOY_ICON_ID");
                    // The icon id and the layer id travel in each feature's properties rather than
                    // being set on the layer.
                    feature.addStringProperty("LAYER_ID_PROPERTY", "buoy_unclustered_layer");
                    // New buoy features start unselected.
                    feature.addBooleanProperty("selected", Boolean.FALSE);
                    features.put(feature, buoy);
                }
                // The source receives every feature in buoyFeatures, including ones added by
                // earlier calls, not only this batch.
                buoysLayer.geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(features.keySet())));
                break;
            }
            default:
                // Any type not listed is handled as spaghetti plots.
                SpaghettiPlotLayer.addPlotLayers((SpaghettiPlotLayer) layer, (List) payload, style);
                break;
        }
    }
}
