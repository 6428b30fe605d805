/*
 * Loads the US tropical cyclones once in onCreate and, through a type 5
 * LayerDataStyleLoadedCallback, draws them with addTropicalCyclones. Each storm gets an optional
 * cone fill and track line, and all track points share one symbol layer. Every layer and source id
 * starts with PREFIX, which is how onDestroy finds them. The points and names maps, keyed by point
 * feature id, let onSelectMarker turn a tapped feature back into its point and storm name for the
 * callout.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCycloneArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorResources;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.LayerDataStyleLoadedCallback;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The tropical cyclones of the US basins: per storm its cone (grey fill), its track (line) and its
 * points, coloured by classification. Tapping a point shows its classification, wind and time.
 */
public class TropicalCycloneLayer extends MapboxLayer {
    public static final String PREFIX = "tropical_cyclone_";
    public static final String POINTS_ID = "tropical_cyclone_points";
    public static final String ICON_PROPERTY = "tropical_icon";
    /**
     * Filled by addTropicalCyclones and keyed by feature id, for example tropical_cyclone_0_2.
     */
    public final Map<String, TropicalCyclonePoint> points = new HashMap<>();
    /**
     * The storm name for each point feature id, used as the callout title.
     */
    public final Map<String, String> names = new HashMap<>();
    public TextProductRequest<TropicalCycloneArray> request;

    @Override
    public void onCreate(MapboxLayerOptions options) {
        Preconditions.checkInstanceOf(options, TropicalCycloneLayerOptions.class);
        // The request is kept so that onDestroy can cancel it.
        request = VelocityWeatherAPI.tropical().getUSTropicalCyclones(options.getMaxAge());
        request.executeAsync(new UIThreadAPICallback<TropicalCycloneArray>() {
            @Override
            public void onResponse(TropicalCycloneArray cyclones) {
                // If the map is gone by the time the response arrives, the data is dropped.
                if (getMapboxMap() != null) getMapboxMap().getStyle(new LayerDataStyleLoadedCallback(TropicalCycloneLayer.this, cyclones, 5));
            }

            @Override
            public void onError(Error error) {
            }
        });
    }

    public static void addTropicalCyclones(TropicalCycloneLayer layer, List cyclones, Style style) {
        List<Feature> pointFeatures = new ArrayList<>();
        int index = 0;
        for (TropicalCyclone cyclone : (List<TropicalCyclone>) cyclones) {
            // One id per storm, in list order (tropical_cyclone_0, tropical_cyclone_1, and so on);
            // each is the stem of that storm's cone and track ids.
            String id = PREFIX + index++;
            // The track is the history points followed by the cone points, copied into a new list
            // so the storm's own lists stay unchanged.
            List<TropicalCyclonePoint> track = new ArrayList<>(cyclone.historyPoints);
            track.addAll(cyclone.conePoints);
            // A storm with no cone polygon gets no cone source or layer.
            if (!cyclone.polygonPoints.isEmpty()) {
                style.addSource(new GeoJsonSource(id + "_cone", Feature.fromGeometry(Polygon.fromLngLats(Collections.singletonList(toPoints(cyclone.polygonPoints))))));
                FillLayer cone = new FillLayer(id + "_cone", id + "_cone");
                cone.setProperties(PropertyFactory.fillColor(Color.parseColor("#8C6A6A6A")));
                layer.weatherMap.addLayer(cone, MapboxLayerType.FilledData, layer.zIndex);
            }
            // A line needs at least two positions, so a storm with a single point gets only its
            // marker.
            if (track.size() > 1) {
                List<LatLng> coordinates = new ArrayList<>();
                for (TropicalCyclonePoint point : track) coordinates.add(point.coordinate);
                style.addSource(new GeoJsonSource(id + "_track", Feature.fromGeometry(LineString.fromLngLats(toPoints(coordinates)))));
                LineLayer line = new LineLayer(id + "_track", id + "_track");
                line.setProperties(PropertyFactory.lineColor(Color.parseColor("#C82D71AD")), PropertyFactory.lineWidth(3 * layer.getScale()));
                layer.weatherMap.addLayer(line, MapboxLayerType.LineData, layer.zIndex);
            }
            for (TropicalCyclonePoint point : track) {
                // The number counts points across all storms, not per storm: if storm 0 has 3
                // points, storm 1's first point is tropical_cyclone_1_3.
                String pointId = id + "_" + pointFeatures.size();
                String icon = PREFIX + point.classificationValue;
                // One icon per classification value, made the first time it is needed and reused
                // by later points and storms; for example, scale 2 gives a 24 px icon.
                if (style.getImage(icon) == null) {
                    int size = (int) (12 * layer.getScale());
                    Integer color = Resources.hurricaneColors.get(point.classificationValue);
                    // A classification with no colour in hurricaneColors is drawn grey.
                    style.addImage(icon, StormVectorResources.getBitmap(size, size, layer.getScale(), color == null ? Color.GRAY : color, false));
                }
                Feature feature = Feature.fromGeometry(Point.fromLngLat(point.coordinate.longitude, point.coordinate.latitude), null, pointId);
                feature.addStringProperty(ICON_PROPERTY, icon);
                pointFeatures.add(feature);
                // Both maps use the same id as the feature, which is the key onSelectMarker looks
                // up.
                layer.points.put(pointId, point);
                layer.names.put(pointId, cyclone.name);
            }
        }
        // All points of all storms share one source and one symbol layer; POINTS_ID starts with
        // PREFIX, so onDestroy removes them as well.
        style.addSource(new GeoJsonSource(POINTS_ID, FeatureCollection.fromFeatures(pointFeatures)));
        SymbolLayer symbols = new SymbolLayer(POINTS_ID, POINTS_ID);
        // The braces let each feature's tropical_icon property pick its icon; overlap and
        // placement are ignored so that every point is drawn.
        symbols.setProperties(PropertyFactory.iconImage("{" + ICON_PROPERTY + "}"), PropertyFactory.iconAllowOverlap(true), PropertyFactory.iconIgnorePlacement(true));
        layer.weatherMap.addLayer(symbols, MapboxLayerType.PointData, layer.zIndex);
    }

    private static List<Point> toPoints(List<LatLng> coordinates) {
        List<Point> points = new ArrayList<>();
        // Builds GeoJSON points, longitude first, from the Google LatLng fields.
        for (LatLng coordinate : coordinates) points.add(Point.fromLngLat(coordinate.longitude, coordinate.latitude));
        return points;
    }

    @Override
    public boolean onSelectMarker(@NonNull Feature feature) {
        TropicalCyclonePoint point = points.get(feature.id());
        // Features that are not this layer's points always give false; when info windows are off,
        // this layer's points give true without showing a callout.
        if (point == null || !isUseInfoWindow()) return point != null;
        // The callout bitmap is cached on the style per point, so tapping the same point again
        // reuses it.
        String image = PREFIX + "callout_" + feature.id();
        Style style = getMapboxMap().getStyle();
        if (style.getImage(image) == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.wm_mapbox_info_window_layout, null);
            ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_title)).setText(names.get(feature.id()) + " " + point.classificationText);
            // The wind line appears only when a sustained wind is known; the time follows as
            // weekday, 12-hour time and AM/PM marker.
            String text = point.windMaxSustained == null ? "" : "Wind " + point.windMaxSustained.getDescription() + "\n";
            ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle)).setText(
                    point.time == null ? text : text + new SimpleDateFormat("E h:mm aa", Locale.US).format(point.time));
            // The layout's image views are hidden, so only the two text lines show.
            view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage).setVisibility(View.GONE);
            view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage).setVisibility(View.GONE);
            style.addImage(image, SymbolGenerator.generate(view));
        }
        // The callout feature keeps the tapped geometry and id, is flagged as selected, and names
        // its image in the id property.
        Feature infoWindow = Feature.fromGeometry(feature.geometry(), null, feature.id());
        infoWindow.addBooleanProperty("selected", true);
        infoWindow.addStringProperty("id", image);
        weatherMap.showInfoWindow(infoWindow);
        return true;
    }

    @Override
    public void onDestroy() {
        // request is set only in onCreate, so onDestroy must come after it.
        request.cancel();
        // Removing by substring reaches every cone, track and points id, because all of them start
        // with PREFIX.
        weatherMap.removeLayerWithSubstringId(PREFIX);
        weatherMap.removeSourceWithSubstringId(PREFIX);
        points.clear();
    }

    @Override
    public String getLayerId() {
        // The id of the points layer is reported as this layer's id.
        return POINTS_ID;
    }
}
