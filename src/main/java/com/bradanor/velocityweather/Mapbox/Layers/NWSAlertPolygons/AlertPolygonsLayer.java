/*
 * Loads alert polygons and draws each one on the map as a black border line under a colored stroke
 * line, both widened with zoom. onCreate starts the load, and every result runs the style step (a
 * LayerStyleLoader built with 4) before adding anything. Each polygon then gets its own GeoJSON
 * source and two line layers, with ids built from a random UUID. removeStaleLayers deletes every
 * style layer and source whose id contains "alerts_polygon", which matches all ids built here.
 */
package com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons;

import static com.mapbox.mapboxsdk.style.expressions.Expression.interpolate;
import static com.mapbox.mapboxsdk.style.expressions.Expression.linear;
import static com.mapbox.mapboxsdk.style.expressions.Expression.stop;
import static com.mapbox.mapboxsdk.style.expressions.Expression.zoom;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygon;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsContract;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsLoader;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.LayerStyleLoader;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AlertPolygonsLayer extends MapboxLayer implements AlertPolygonsContract.LoadAlertPolygonsCallback {
    /**
     * Created and started in onCreate, then cancelled and set to null in onDestroy.
     */
    public AlertPolygonsLoader loader;
    public MapboxLayerType layerType;
    public float zIndex;
    /**
     * Empty at first; each load replaces it with the new list.
     */
    public List<AlertPolygon> polygons = new ArrayList<>();
    /**
     * After a load it holds the id of the last source built.
     */
    public String idPrefix;

    /**
     * Matches by substring, so "alerts_polygon", "alerts_polygon_<uuid>" and
     * "alerts_polygon_<uuid>_border" are all removed, through weatherMap.
     */
    public static void removeStaleLayers(AlertPolygonsLayer alertPolygonsLayer, Style style) {
        List<Layer> allLayers = style.getLayers();
        for (Layer layer : allLayers) {
            if (layer.getId().contains("alerts_polygon")) {
                alertPolygonsLayer.weatherMap.removeLayerWithId(layer.getId());
            }
        }

        List<Source> allSources = style.getSources();
        for (Source source : allSources) {
            if (source.getId().contains("alerts_polygon")) {
                alertPolygonsLayer.weatherMap.removeSourceWithId(source.getId());
            }
        }
    }

    @Override
    public String getLayerId() {
        // The same string starts every source and layer id this class builds.
        return "alerts_polygon";
    }

    @Override
    public void onCreate(MapboxLayerOptions options) {
        // The options are checked as AlertPolygonsLayerOptions before zIndex and the layer type
        // are read from them.
        Preconditions.checkInstanceOf(options, AlertPolygonsLayerOptions.class);

        zIndex = options.getZIndex();
        layerType = options.getLayerType();
        idPrefix = "alerts_polygon";

        loader = new AlertPolygonsLoader();
        // Results arrive in onAlertPolygonsLoaded.
        loader.getAlertPolygons(this);
    }

    @Override
    public void onDestroy() {
        loader.cancel();
        loader = null;
        getMapboxMap().getStyle(new LayerStyleLoader(this, 4));
    }

    @Override
    public void onAlertPolygonsLoaded(@NonNull AlertPolygonArray alertPolygons) {
        polygons = alertPolygons;
        // The same style step as onDestroy runs before the new polygons are added, when a map is
        // attached.
        if (getMapboxMap() != null) getMapboxMap().getStyle(new LayerStyleLoader(this, 4));

        for (AlertPolygon polygon : polygons) {

            // The scale is read per polygon, and the style callback captures it for its line
            // widths.
            float scale = getScale();

            // With no map the polygon is skipped and the loop goes on.
            if (getMapboxMap() == null) {
                continue;
            }

            // A fresh UUID for each polygon keeps ids unique across loads.
            String uuid = UUID.randomUUID().toString();
            String sourceId = "alerts_polygon_" + uuid;
            idPrefix = "alerts_polygon_" + uuid;
            // The callback may run later. The source id is captured per iteration, and the layer
            // ids are made from it.
            getMapboxMap().getStyle(style -> {
                List<LatLng> polygonPoints = polygon.points;
                List<Point> points = new ArrayList<>(polygonPoints.size());
                for (LatLng p : polygonPoints) {
                    points.add(Point.fromLngLat(p.longitude, p.latitude));
                }

                // With UUID ids an existing source is not expected, and that case only logs.
                GeoJsonSource geoJsonSource = style.getSourceAs(sourceId);
                if (geoJsonSource == null) {
                    geoJsonSource = new GeoJsonSource(sourceId, FeatureCollection.fromFeatures(
                            new Feature[]{
                                    Feature.fromGeometry(
                                            LineString.fromLngLats(points)),
                            }));

                    // Widths are linear in zoom. At scale 1 the border is 1.7 at zoom 3 and 4.0 at
                    // zoom 22, and 2.85 at zoom 12.5. The stroke is 0.3, 2.0 and 1.15 at the same
                    // zooms, so the border is always 1.4 to 2.0 wider.
                    LineLayer polygonBorder = new LineLayer(sourceId + "_border", sourceId)
                            .withProperties(
                                    PropertyFactory.lineColor(Color.BLACK),
                                    PropertyFactory.lineWidth(interpolate(linear(), zoom(),
                                            stop(3.0F, Float.valueOf(0.3F * scale + 1.4F)),
                                            stop(22.0F, Float.valueOf(2.0F * scale + 2.0F)))),
                                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
                            );

                    // The stroke layer's id is the source id itself, and the border adds
                    // "_border".
                    LineLayer polygonStroke = new LineLayer(sourceId, sourceId)
                            .withProperties(
                                    PropertyFactory.lineColor(polygon.strokeColor),
                                    PropertyFactory.lineWidth(interpolate(linear(), zoom(),
                                            stop(3.0F, Float.valueOf(0.3F * scale)),
                                            stop(22.0F, Float.valueOf(2.0F * scale)))),
                                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
                            );
                    // The source is added before the layers that read it. The stroke gets a
                    // z-index 0.1 above the border's.
                    style.addSource(geoJsonSource);
                    weatherMap.addLayer(polygonBorder, layerType, zIndex);
                    weatherMap.addLayer(polygonStroke, layerType, zIndex + 0.1F);
                } else {
                    android.util.Log.e("", "AlertPolygon layer with id " + sourceId + " is already exists");
                }
            });
        }
    }

    @Override
    public void onDataNotAvailable() {

    }
}
