/*
 * Draws tropical spaghetti plots on a Mapbox map: each model track becomes a coloured line with a
 * dot at its first point, plus a title icon that can be tapped. onCreate starts a
 * SpaghettiPlotsLoader with this layer as its callback, and onSpaghettiPlotsLoaded keeps the plots
 * and, once the map style is ready, calls addPlotLayers. addPlotLayers stores the style in a
 * shared field that addModelLayers, removeModelLayers and onSelectMarker rely on, so those need it
 * to have run first. It also fills featureModels, which maps each title feature to its model and
 * backs one shared title source. Selecting a title draws a highlighted "_selected" copy of that
 * model plus a callout image; deselecting or destroying removes these layers by their id prefixes.
 */
package com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotModel;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotPoint;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiPlotsContract;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiPlotsLoader;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiResources;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.measurement.internal.a_2;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.concurrent.ConcurrentHashMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpaghettiPlotLayer extends MapboxLayer implements SpaghettiPlotsContract.LoadSpaghettiPlotsCallback {
    private static final String SOURCE = "spaghetti_plot_titles_source";
    private static final String LINE_LAYER = "spaghetti_plot_line_";
    /**
     * The first-point source and layer prefixes are the same text, so each model's first-point
     * source and circle layer share one id.
     */
    private static final String FIRST_POINT_SOURCE = "spaghetti_plot_first_point_";
    private static final String FIRST_POINT_LAYER = "spaghetti_plot_first_point_";
    private static final String POINTS = "spaghetti_plot_points_";
    private static final String TITLE_SOURCE = "spaghetti_plot_title_";
    private static final String BACK_LINE_SOURCE = "spaghetti_plot_back_line_";
    private static final String BACK_POINT_SOURCE = "spaghetti_plot_back_points_";
    private static final String ICON = "title_icon_";
    private static final String CALLOUT_ICON = "spaghetti_callout_image_";
    public OnSpaghettiPlotClickListener clickListener;
    /**
     * Keys are the title point features, with each feature's id set to the model name; values are
     * their models. The key set is what the shared title source displays.
     */
    public final ConcurrentHashMap<Feature, SpaghettiPlotModel> featureModels = new ConcurrentHashMap<>();
    /**
     * Formats callout titles, e.g. "Tue 3:05 PM".
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("E h:mm aa", Locale.US);
    public ArrayList<SpaghettiPlot> plots = new ArrayList<>();
    /**
     * Name of the model whose "_selected" layers are currently drawn; null when nothing is
     * selected, which makes removeModelLayers do nothing.
     */
    public String selectedMarkerId;
    /**
     * Null until addPlotLayers runs; images and sources are added through it.
     */
    public Style style;

    /**
     * Static and given the layer explicitly; it runs inside the style callback from
     * onSpaghettiPlotsLoaded.
     */
    public static void addPlotLayers(@NonNull final SpaghettiPlotLayer layer, List<SpaghettiPlot> plots, @NonNull Style style) {
        layer.style = style;

        // The shared source is reset inside the plot loop, so each pass republishes the features
        // from every plot handled so far.
        for (SpaghettiPlot plot : plots) {
            ConcurrentHashMap<Feature, SpaghettiPlotModel> models = layer.featureModels;
            for (SpaghettiPlotModel model : plot.models) {
                // Only models with at least two points are drawn, since a line needs two ends.
                if (!CollectionUtils.isEmpty(model.points) && model.points.size() > 1) {
                    layer.addModelLayers(model, plot.name, false);
                    SpaghettiPlotPoint lastPoint = (SpaghettiPlotPoint) a_2.f(1, model.points);
                    LatLng ll = lastPoint.coordinate;
                    // The icon size follows the map scale, e.g. a scale of 2 gives 30 pixels.
                    int iconSize = (int) (layer.getScale() * 15f);
                    String iconId = ICON + model.name;
                    int color = model.color;
                    // Each channel is darkened by 100 and clamped at 0, so a colour of (255, 80,
                    // 150) gives title text in (155, 0, 50).
                    int r = (Color.red(color) - 100) > 0 ? Color.red(color) - 100 : 0;
                    int g = (Color.green(color) - 100) > 0 ? Color.green(color) - 100 : 0;
                    int b = (Color.blue(color) - 100) > 0 ? Color.blue(color) - 100 : 0;

                    Bitmap bmp = SpaghettiResources.getTextBitmap(iconSize, Color.rgb(r, g, b), model.name);
                    // The feature id is the model name; onSelectMarker matches tapped features to
                    // models by this id.
                    Feature f = Feature.fromGeometry(Point.fromLngLat(ll.longitude, ll.latitude), null, model.name);
                    f.addStringProperty("spaghetti_plot_name", model.name);
                    f.addStringProperty("spaghetti_plot_icon_property", iconId);
                    models.put(f, model);
                    // Registered under iconId, which the symbol layer's
                    // "{spaghetti_plot_icon_property}" token resolves per feature.
                    layer.style.addImage(iconId, bmp);
                }
            }
            GeoJsonSource source = (GeoJsonSource) layer.style.getSource(SOURCE);
            if (source == null) {
                source = new GeoJsonSource(SOURCE);
                layer.style.addSource(source);
            }

            // A fresh FeatureCollection is built from a copy of the current keys, so later map
            // changes do not alter what was set here.
            source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(models.keySet())));
            SymbolLayer symbolLayer = (SymbolLayer) layer.style.getLayer("spaghetti_plot_titles_layer");
            // The title layer is created once; later passes only refresh its source.
            if (symbolLayer == null) {
                symbolLayer = new SymbolLayer("spaghetti_plot_titles_layer", source.getId());
                symbolLayer.setProperties(
                        PropertyFactory.iconImage("{spaghetti_plot_icon_property}"),
                        PropertyFactory.iconAnchor("center"),
                        PropertyFactory.iconIgnorePlacement(true),
                        PropertyFactory.iconAllowOverlap(true)
                );
                layer.weatherMap.addLayer(symbolLayer, layer.layerType, layer.zIndex);
            }
        }
    }

    /**
     * Removes an individual models lines and markers.
     * Lines are drawn separately for any points that cross the
     * -180/180 longitudes, since mapbox draws these from side to side
     * of the map.
     */
    public final void removeModelLayers(String modelName, boolean selected) {
        // A null name means nothing is selected, e.g. on deselect when no marker was chosen.
        if (modelName == null) return;

        // Selected ids end in "_selected" and match those built by addModelLayers exactly. Layers
        // are removed before their sources because Mapbox will not remove a source that a layer
        // still uses.
        if (selected) {
            final String backLineLayer = BACK_LINE_SOURCE + modelName + "_selected";
            final String backLineSource = BACK_POINT_SOURCE + modelName + "_selected";
            final String pointsLayer = POINTS + modelName + "_selected";
            final String lineLayer = LINE_LAYER + modelName + "_selected";
            final String titleLayer = TITLE_SOURCE + modelName + "_selected";
            final String titleSource = TITLE_SOURCE + modelName + "_selected";
            final String pointsLayerSource = POINTS + modelName + "_selected";

            weatherMap.removeLayerWithId(backLineLayer);
            weatherMap.removeLayerWithId(backLineSource);
            weatherMap.removeLayerWithId(pointsLayer);
            weatherMap.removeLayerWithId(lineLayer);
            weatherMap.removeLayerWithId(titleSource);
            weatherMap.removeSourceWithId(pointsLayerSource);
            weatherMap.removeSourceWithId(titleLayer);
        } else {
            final String lineLayerId = LINE_LAYER + modelName;
            final String firstPointLayerId = FIRST_POINT_SOURCE + modelName;
            final String firstPointSourceId = FIRST_POINT_LAYER + modelName;
            final String pointsLayerId = POINTS + modelName;
            final String calloutIconId = CALLOUT_ICON + modelName;

            weatherMap.removeLayerWithSubstringId(lineLayerId);
            weatherMap.removeLayerWithSubstringId(firstPointLayerId);
            weatherMap.removeSourceWithSubstringId(firstPointSourceId);
            weatherMap.removeSourceWithSubstringId(pointsLayerId);
            // Dropping the callout image makes onSelectMarker build it again the next time. Without
            // a style the plots were never drawn, so there is no image to drop.
            if (style != null) style.removeImage(calloutIconId);
        }
    }

    /**
     * Splits the track into line segments at the antimeridian and wraps them in one
     * MultiLineString source. It then adds either the plain layer set (line and first-point dot)
     * or, when selected, the highlighted set of outlined line, dots and title.
     */
    public final void addModelLayers(SpaghettiPlotModel model, String plotName, boolean selected) {
        // Each inner list becomes one line of the MultiLineString; a new one starts at every
        // antimeridian crossing.
        List<List<Point>> polyLinePts = new ArrayList<>();
        List<Point> linePoints = new ArrayList<>(model.points.size());

        for (int i = 0; i < model.points.size(); i++) {
            double lat = model.points.get(i).coordinate.latitude;
            double lng = model.points.get(i).coordinate.longitude;
            if (i > 0) {
                double prevLong = model.points.get(i - 1).coordinate.longitude;
                double prevLat = model.points.get(i - 1).coordinate.latitude;
                double dLong = lng - prevLong;
                // Crossing the antimeridian: end this line at the map edge and start a new one on the other side
                if (dLong > 180 || dLong < -180) {
                    double startLong, endLong;
                    if (dLong < -180) {
                        startLong = 179.999999;
                        endLong = -180.0;
                    } else {
                        startLong = -180.0;
                        endLong = 179.999999;
                    }
                    // Worked example: from (170, 10) to (-170, 20), dLong is -340, so the start
                    // edge is 179.999999 and the end edge is -180. The start delta is about 10,
                    // the end delta is 10, the percentage is about 50, and the crossing latitude
                    // is 10 + 0.1 × 50 = 15.
                    double startDelta = startLong - prevLong;
                    double endDelta = lng - endLong;
                    if (startDelta < 0) {
                        startDelta = startDelta * -1;
                    }
                    if (endDelta < 0) {
                        endDelta = endDelta * -1;
                    }
                    double longTotalDelta = startDelta + endDelta;
                    double longDeltaPer100 = longTotalDelta / 100;
                    // Share of the total longitude gap that lies on the start side, as a
                    // percentage from 0 to 100.
                    double deltaPercntg = startDelta / longDeltaPer100;
                    double latDelta = lat - prevLat;
                    double latDeltaPer100 = latDelta / 100;
                    // The crossing latitude is interpolated linearly at that share between the two
                    // points.
                    double latPoint = prevLat + (latDeltaPer100 * deltaPercntg);
                    linePoints.add(Point.fromLngLat(startLong, latPoint));
                    polyLinePts.add(linePoints);
                    linePoints = new ArrayList<>();
                    linePoints.add(Point.fromLngLat(endLong, latPoint));
                    linePoints.add(Point.fromLngLat(lng, lat));
                    // The current point was already added to the new segment, so the normal add
                    // below is skipped.
                    continue;
                }
            }
            linePoints.add(Point.fromLngLat(lng, lat));
        }
        // The last open segment is only added after the loop.
        polyLinePts.add(linePoints);
        // The selected set uses one source for four layers: wider white line and circles under the
        // model-coloured ones, which outline the track. All of them sit 0.2 above the base zIndex.
        if (selected) {
            final String backPointSourceId = BACK_POINT_SOURCE + model.name + "_selected";
            final String backLineLayerId = BACK_LINE_SOURCE + model.name + "_selected";
            final String pointsLayerId = POINTS + model.name + "_selected";
            final String lineLayerId = LINE_LAYER + model.name + "_selected";
            final String titleSourceId = TITLE_SOURCE + model.name + "_selected";
            final String titleLayerId = TITLE_SOURCE + model.name + "_selected";
            final String pointsSourceId = POINTS + model.name + "_selected";
            final MultiLineString multiLineString = MultiLineString.fromLngLats(polyLinePts);
            Source pointFeatureCollection = new GeoJsonSource(pointsSourceId, FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(multiLineString)
            }));
            LineLayer backLayer = new LineLayer(backLineLayerId, pointFeatureCollection.getId()).withProperties(
                    PropertyFactory.lineColor(Color.WHITE),
                    PropertyFactory.lineWidth(6f),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
            );
            CircleLayer backCircleLayer = new CircleLayer(backPointSourceId, pointFeatureCollection.getId()).withProperties(
                    PropertyFactory.circleColor(Color.WHITE),
                    PropertyFactory.circleRadius(7f)
            );
            CircleLayer pointLayer = new CircleLayer(pointsLayerId, pointFeatureCollection.getId()).withProperties(
                    PropertyFactory.circleColor(model.color),
                    PropertyFactory.circleRadius(5f)
            );
            LineLayer lineLayer = new LineLayer(lineLayerId, pointFeatureCollection.getId()).withProperties(
                    PropertyFactory.lineColor(model.color),
                    PropertyFactory.lineWidth(3f),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
            );
            SpaghettiPlotPoint lastPoint = (SpaghettiPlotPoint) a_2.f(1, model.points);
            LatLng ll = lastPoint.coordinate;
            // The title reuses the icon image that addPlotLayers registered under the same id.
            String iconId = ICON + model.name;
            Feature f = Feature.fromGeometry(Point.fromLngLat(ll.longitude, ll.latitude), null, model.name);
            f.addStringProperty("spaghetti_plot_icon_property", iconId);
            Source titleSource = new GeoJsonSource(titleSourceId, f);
            SymbolLayer titleLayer = new SymbolLayer(titleLayerId, titleSource.getId());

            titleLayer.setProperties(
                    PropertyFactory.iconImage("{spaghetti_plot_icon_property}"),
                    PropertyFactory.iconAnchor("center"),
                    PropertyFactory.iconIgnorePlacement(true),
                    PropertyFactory.iconAllowOverlap(true)
            );

            weatherMap.addLayer(backCircleLayer, layerType, zIndex + 0.2f);
            weatherMap.addLayer(backLayer, layerType, zIndex + 0.2f);
            weatherMap.addLayer(pointLayer, layerType, zIndex + 0.2f);
            weatherMap.addLayer(lineLayer, layerType, zIndex + 0.2f);
            weatherMap.addLayer(titleLayer, layerType, zIndex + 0.2f);
            style.addSource(titleSource);
            style.addSource(pointFeatureCollection);

        } else {
            // The plot name suffix keeps ids distinct when the same model name appears in several
            // plots.
            final String pointsLayerId = POINTS + model.name + "_" + plotName;
            final MultiLineString multiLineString = MultiLineString.fromLngLats(polyLinePts);
            Source pointFeatureCollection = new GeoJsonSource(pointsLayerId, FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(multiLineString)
            }));

            final String lineLayerId = LINE_LAYER + model.name + "_" + plotName;
            LineLayer lineLayer = new LineLayer(lineLayerId, pointFeatureCollection.getId()).withProperties(
                    PropertyFactory.lineColor(model.color),
                    PropertyFactory.lineWidth(3f),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
            );
            final String firstPointSourceId = FIRST_POINT_SOURCE + model.name + "_" + plotName;
            // A dot marks the first point of the track.
            Source firstPointSource =
                    new GeoJsonSource(firstPointSourceId,
                            Feature.fromGeometry(Point.fromLngLat(model.points.get(0).coordinate.longitude, model.points.get(0).coordinate.latitude))
                    );
            final String firstPointLayerId = FIRST_POINT_LAYER + model.name + "_" + plotName;
            CircleLayer firstPointLayer = new CircleLayer(firstPointLayerId, firstPointSource.getId()).withProperties(
                    PropertyFactory.circleColor(model.color),
                    PropertyFactory.circleRadius(5f)
            );
            weatherMap.addLayer(firstPointLayer, layerType, zIndex);
            weatherMap.addLayer(lineLayer, layerType, zIndex);
            style.addSource(firstPointSource);
            style.addSource(pointFeatureCollection);
        }
    }

    @Override
    public String getLayerId() {
        // Reports the shared title symbol layer as this layer's id.
        return "spaghetti_plot_titles_layer";
    }

    @Override
    public void onCreate(MapboxLayerOptions options) {
        // Options must be SpaghettiPlotLayerOptions; their max age is handed to the loader, which
        // calls back into this layer.
        Preconditions.checkInstanceOf(options, SpaghettiPlotLayerOptions.class);
        new SpaghettiPlotsLoader(options.getMaxAge()).getSpaghettiPlots(this);
    }

    @Override
    public void onDestroy() {
        // Both the plain and the selected sets are removed for every stored model, whichever of
        // them exists.
        for (SpaghettiPlot plot : plots) {
            for (SpaghettiPlotModel model : plot.models) {
                removeModelLayers(model.name, false);
                removeModelLayers(model.name, true);
            }
        }
        weatherMap.removeLayerWithId("spaghetti_plot_titles_layer");
        weatherMap.removeSourceWithId("spaghetti_plot_titles_source");
        // Clearing the map stops stale title features from returning in a later addPlotLayers.
        featureModels.clear();
    }

    @Override
    public void onDataNotAvailable() {
    }

    @Override
    public boolean onSelectMarker(@NonNull Feature f) {
        // With info windows off, the tap is reported as handled without drawing a highlight.
        if (!isUseInfoWindow()) return true;
        // The previous highlight is removed first, so at most one model has "_selected" layers and
        // their ids are never added twice.
        removeModelLayers(selectedMarkerId, true);
        SpaghettiPlotModel model = null;
        for (SpaghettiPlotModel m : featureModels.values()) {
            if (f.id().equals(m.name)) {
                model = m;
                // selectedMarkerId is set inline; the plot name argument is unused when selected
                // is true.
                addModelLayers(m, selectedMarkerId = m.name, true);
                break;
            }
        }

        // The callout image is cached in the style per feature id and rebuilt only after
        // removeModelLayers(..., false) drops it.
        final String displayIconId = CALLOUT_ICON + f.id();
        if (style.getImage(displayIconId) == null) {
            Context context = getContext();
            SpaghettiPlotPoint lastPoint = (SpaghettiPlotPoint) a_2.f(1, model.points);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.wm_mapbox_info_window_layout, null);
            TextView title = v.findViewById(R.id.wm_infoWindow_TextView_title);
            TextView subTitle = v.findViewById(R.id.wm_infoWindow_TextView_subtitle);
            ImageView image = v.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
            ImageView arrow = v.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);
            image.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            subTitle.setVisibility(View.GONE);
            // Only the title is shown, holding the formatted time of the chosen point; the other
            // views are hidden.
            title.setText(timeFormat.format(lastPoint.time));
            Bitmap bitmap = SymbolGenerator.generate(v);
            style.addImage(displayIconId, bitmap);
        }
        // A copy with the same geometry and id carries the "selected" flag and the callout image
        // id to the info window.
        Feature newFeature = Feature.fromGeometry(f.geometry(), null, f.id());
        newFeature.addBooleanProperty("selected", true);
        newFeature.addStringProperty("id", displayIconId);
        weatherMap.showInfoWindow(newFeature);
        return true;
    }

    @Override
    public void onDeselectMarker(@NonNull Feature f) {
        // Removes the highlight but leaves the callout image cached.
        removeModelLayers(selectedMarkerId, true);
        selectedMarkerId = null;
    }

    public void setOnSpaghettiPlotClickListener(OnSpaghettiPlotClickListener listener) {
        clickListener = listener;
    }

    public interface OnSpaghettiPlotClickListener {
        void onClick(SpaghettiPlotModel model, boolean selected);
    }


    @Override
    public void onSpaghettiPlotsLoaded(@NonNull List<SpaghettiPlot> plots) {
        // A copy is kept so onDestroy can remove layers later, even when the map was not ready to
        // draw.
        this.plots = new ArrayList<>(plots);
        // Without a map the plots are only stored.
        if (getMapboxMap() == null) {
            return;
        }
        // The style callback supplies a loaded style to draw with.
        getMapboxMap().getStyle(loadedStyle -> addPlotLayers(this, plots, loadedStyle));
    }

    @Override
    public void removeMarkerFromLayer(@NonNull Feature f) {
        ConcurrentHashMap<Feature, SpaghettiPlotModel> models = featureModels;
        // Only the model mapping is dropped; the title source keeps the feature until
        // addPlotLayers next resets it.
        if (models.containsKey(f)) {
            models.remove(f);
        }
    }
}
