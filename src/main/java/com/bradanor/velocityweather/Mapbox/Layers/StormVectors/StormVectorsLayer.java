/*
 * Draws storm vectors on a Mapbox style and handles selecting them. Loaded vectors become a track
 * line per vector plus one point feature each in a shared titles source, whose symbol layer takes
 * its icon from a per-feature property. Selecting a marker adds overlay layers (highlighted icon,
 * cone border, shaded cone and nearby cities), requests the cities from the loader and may show a
 * rendered callout image. Deselecting or destroying removes those overlays and the cached callout
 * image. The style is captured when vectors are first drawn, so selection and city callbacks rely
 * on that drawing having happened.
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors;

import helpers.ImageKeys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorResources;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.LayerDataStyleLoadedCallback;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.measurement.internal.a_2;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import formatting.UnitFormatter;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;

/**
 * Subclasses provide the loader and the prefix that keeps every source, layer, image and property
 * name of one instance apart from another instance's.
 */
public abstract class StormVectorsLayer extends MapboxLayer implements StormVectorsLayerContract.LoadStormVectorsCallback, StormVectorsLayerContract.LoadCitiesCallback {
    public interface OnStormVectorClickListener {
        void onClick(StormVector stormVector, boolean isOnInfoWindow);
    }

    /**
     * These initialisers call the abstract layerPrefix() while this class is being constructed,
     * before any subclass field is set, so an override must not read subclass state.
     */
    protected final String STORM_VECTOR_TITLES_SOURCE_ID = ImageKeys.concat(layerPrefix(), "_storm_vector_titles_source");

    protected final String STORM_VECTOR_CITIES_ID = ImageKeys.concat(layerPrefix(), "_storm_vector_cities_source");
    protected final String STORM_VECTOR_SELECTED_TITLE_ID = ImageKeys.concat(layerPrefix(), "_storm_vector_selected_title");
    protected final String STORM_VECTOR_TITLES_LAYER_ID = ImageKeys.concat(layerPrefix(), "_storm_vector_titles_layer");
    protected final String STORM_VECTOR_CONE_BORDER_ID = ImageKeys.concat(layerPrefix(), "_storm_vector_cone_border");
    protected final String STORM_VECTOR_CONE_ID = ImageKeys.concat(layerPrefix(), "_storm_vector_cone");
    /**
     * The next three keys name feature properties, not sources: the vector identifier, the icon
     * image name that the symbol layers read, and the vector type that onSelectMarker reads back.
     */
    protected final String STORM_VECTOR_ID_PROPERTY = ImageKeys.concat(layerPrefix(), "_storm_vector_id");
    protected final String STORM_VECTOR_ICON_PROPERTY = ImageKeys.concat(layerPrefix(), "_storm_vector_icon_property");
    protected final String STORM_VECTOR_TYPE_PROPERTY = ImageKeys.concat(layerPrefix(), "_storm_vector_type_property");
    protected final String STORM_VECTOR_IMAGE_PREFIX = ImageKeys.concat(layerPrefix(), "_storm_vector_callout_image");
    /** Each vector's line source and layer use this plus the vector identifier. */
    protected final String STORM_VECTOR_LINE_ID = ImageKeys.concat(layerPrefix(), "_storm_vector_line_");

    /**
     * Takes an untyped list that it casts to StormVector elements. It stores the style on the
     * layer for later selection work, adds track lines and marker features for new vectors of
     * displayed types, then creates the titles source or refills the existing one.
     */
    public static void addStormVectorsToStyle(StormVectorsLayer layer, List stormVectors,
        Style style) {
        layer.style = style;
        for (StormVector v : (List<StormVector>) stormVectors) {
            // displayTypes is set in onCreate; a vector whose type is not listed gets no line, no
            // marker and no image.
            if (!layer.displayTypes.contains(v.type)) {
                continue;
            }

            // A line source named for this identifier serves as the "already drawn" check, so a
            // vector that is loaded again is not given a second line layer or marker.
            if (style.getSource(layer.STORM_VECTOR_LINE_ID + v.identifier) == null) {
                if (v.fan != null) {
                    List<Point> polyPoints = new ArrayList<>(v.fan.arrowPoints.size());
                    for (LatLng latLng : v.fan.arrowPoints) {
                        polyPoints.add(Point.fromLngLat(latLng.longitude, latLng.latitude));
                    }

                    Geometry geometry = LineString.fromLngLats(polyPoints);
                    Feature feature = Feature.fromGeometry(geometry);
                    GeoJsonSource source =
                        new GeoJsonSource(layer.STORM_VECTOR_LINE_ID + v.identifier, FeatureCollection.fromFeatures(new Feature[]{feature}));
                    LineLayer lineLayer = new LineLayer(source.getId(), source.getId());
                    // A vector with no type is drawn with a transparent line.
                    int geometryColor = v.type != null ? Resources.vectorColors.get(v.type): Color.TRANSPARENT;

                    lineLayer.withProperties(
                        lineColor(geometryColor),
                        lineWidth(1.0f * layer.getScale()),
                        lineCap(Property.LINE_CAP_SQUARE)
                    );
                    layer.style.addSource(source);
                    layer.weatherMap.addLayer(lineLayer, layer.layerType, layer.zIndex);
                }

                // Marker icons are square, 12 pixels times the scale; at scale 2.5 that is (int)
                // 30.0, which gives 30 by 30.
                int stormMarkerSize = (int) (12 * layer.getScale());
                // The image name depends only on the type, so all vectors of one type share a
                // single icon that is added once.
                String imageId = ImageKeys.concat("storm_vector_image_", v.type);
                Bitmap image = StormVectorResources.getBitmap(stormMarkerSize, stormMarkerSize, layer.getScale(),
                    Resources.vectorColors.get(v.type), false);
                LatLng latLng = v.coordinate;
                com.mapbox.mapboxsdk.geometry.LatLng mapboxLatLng = new com.mapbox.mapboxsdk.geometry.LatLng(latLng.latitude,
                    latLng.longitude);

                Point point = Point.fromLngLat(mapboxLatLng.getLongitude(), mapboxLatLng.getLatitude());
                // The feature id is the vector identifier; onSelectMarker and onInfoWindowClick
                // compare feature.id() against identifiers to find the vector.
                Feature feature = Feature.fromGeometry(point, null, v.identifier);
                feature.addStringProperty(layer.STORM_VECTOR_ID_PROPERTY, v.identifier);
                feature.addStringProperty(layer.STORM_VECTOR_ICON_PROPERTY, imageId);
                feature.addStringProperty(layer.STORM_VECTOR_TYPE_PROPERTY, v.type);
                // markers keeps all marker features drawn so far, and its key set is exactly what
                // refreshSource writes into the titles source.
                layer.markers.put(feature, v);

                if (style.getImage(imageId) == null) {
                    style.addImage(imageId, image);
                }
            }
        }
        // A later call refills the titles source already in the style.
        if (style.getSource(layer.STORM_VECTOR_TITLES_SOURCE_ID) != null) {
            layer.source = style.getSourceAs(layer.STORM_VECTOR_TITLES_SOURCE_ID);
            layer.refreshSource();
            return;
        }
        // The first call creates the titles source and symbol layer from every marker gathered so
        // far and keeps the source in the layer's field for refreshSource.
        GeoJsonSource geoJsonSource = layer.source = new GeoJsonSource(layer.STORM_VECTOR_TITLES_SOURCE_ID);
        Set<Feature> features = layer.markers.keySet();
        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(features)));
        SymbolLayer marker_layer = new SymbolLayer(layer.STORM_VECTOR_TITLES_LAYER_ID, geoJsonSource.getId());
        marker_layer.setProperties(
            iconImage("{" + layer.STORM_VECTOR_ICON_PROPERTY + "}"),
            iconAnchor(Property.ICON_ANCHOR_CENTER),
            iconIgnorePlacement(true),
            iconAllowOverlap(true)
        );
        layer.weatherMap.addLayer(marker_layer, layer.layerType, layer.zIndex);
        style.addSource(geoJsonSource);
    }

    /**
     * Raw list of vector types to draw, copied from the options in onCreate.
     */
    public List displayTypes;
    /**
     * Maps each marker feature to its vector. A concurrent map is used, so removals and refreshes
     * do not fail when they run while it is being iterated.
     */
    protected final Map<Feature, StormVector> markers = new ConcurrentHashMap<>();
    public  OnStormVectorInfowWindowClickListener infoWindowClickListener;
    /**
     * All vectors ever loaded, newest first, used to resolve taps to vectors.
     */
    protected List<StormVector> stormVectors = new ArrayList<>();
    protected StormVector selectedStormVector;

    /**
     * The titles source; it stays null until the first drawing and is set back to null in
     * onDestroy, which turns refreshSource into a no-op.
     */
    protected GeoJsonSource source;
    protected Style style;

    protected StormVectorsLayerContract.Loader loader;

    /**
     * Drops the callout image built for the selected vector, so that selecting it again renders
     * the text anew. The name matches the one built in onSelectMarker because a marker's feature
     * id is its vector identifier.
     */
    public final void clearSelection() {
        if (selectedStormVector != null) {
            String imageName = ImageKeys.concat(STORM_VECTOR_IMAGE_PREFIX, "_", selectedStormVector.identifier);
            if (style.getImage(imageName) != null) {
                style.removeImage(imageName);
            }
            selectedStormVector = null;
        }
    }

    /**
     * Each overlay uses one id for both its layer and its source, so both are removed under the
     * same name. onSelectMarker calls this first so that a new selection replaces the earlier one
     * rather than adding to it.
     */
    public final void removeOverlayLayers() {
        weatherMap.removeLayerWithId(STORM_VECTOR_CONE_BORDER_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_CONE_BORDER_ID);
        weatherMap.removeLayerWithId(STORM_VECTOR_CONE_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_CONE_ID);
        weatherMap.removeLayerWithId(STORM_VECTOR_SELECTED_TITLE_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_SELECTED_TITLE_ID);
        weatherMap.removeLayerWithId(STORM_VECTOR_CITIES_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_CITIES_ID);
    }

    @Override
    public String getLayerId() {
        return STORM_VECTOR_TITLES_LAYER_ID;
    }

    @Override
    public void onCitiesLoaded(@NonNull StormVector stormVector, @NonNull List<Placemark> placemarks) {
        weatherMap.removeLayerWithId(STORM_VECTOR_CITIES_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_CITIES_ID);

        List<Feature> features = new ArrayList<>();
        for (Placemark placemark : placemarks) {
            LatLng markerPoints = placemark.coordinate;
            Point point = Point.fromLngLat(markerPoints.longitude, markerPoints.latitude);
            // City features carry only the icon property and no id or vector id, so they cannot be
            // resolved to a storm vector.
            Feature feature = Feature.fromGeometry(point, null, (String) null);
            feature.addStringProperty(STORM_VECTOR_ICON_PROPERTY, "storm_vector_city_icon");
            features.add(feature);
        }

        GeoJsonSource geoJsonSource = new GeoJsonSource(STORM_VECTOR_CITIES_ID);
        ArrayList<Feature> featuresList = new ArrayList<>(features);
        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(featuresList));
        SymbolLayer symbolLayer = new SymbolLayer(STORM_VECTOR_CITIES_ID, geoJsonSource.getId());
        symbolLayer.setProperties(
                iconImage("{" + STORM_VECTOR_ICON_PROPERTY + "}"),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconIgnorePlacement(true),
                iconAllowOverlap(true)
                );
        weatherMap.addLayer(symbolLayer, layerType, zIndex);
        style.addSource(geoJsonSource);

        String imageName = "storm_vector_city_icon";
        if (style.getImage(imageName) == null) {
            // The city dot is 3 times the scale; at scale 3 it is 9 pixels. It is added once and
            // reused by later selections.
            Bitmap stormMarker = StormVectorResources.getCityBitmap((int) (3 * getScale()), Color.WHITE);
            style.addImage(imageName, stormMarker);
        }
    }

    @Override
    public void onCreate(MapboxLayerOptions options) {
        // The options must be a StormVectorsLayerOptions; displayTypes has to be set before any
        // load result is drawn.
        StormVectorsLayerOptions layerOptions = Preconditions.checkInstanceOf(options, StormVectorsLayerOptions.class);
        displayTypes = layerOptions.displayTypes;

        loader = getLoader();
        // This layer is the callback, so the result arrives in onStormVectorsLoaded or
        // onDataNotAvailable.
        loader.getStormVectors(this);
    }

    @Override
    public void onDataNotAvailable() {}

    @Override	
    public void onDeselectMarker(@NonNull Feature feature) {
        refreshSource();
        removeOverlayLayers();
        clearSelection();
    }

    @Override

    public void onDestroy() {
        // Clearing markers before refreshSource empties the titles source, and this happens before
        // the layer and source are removed below.
        loader = null;
        markers.clear();
        refreshSource();
        clearSelection();
        removeOverlayLayers();

        // Every track line is named with the line prefix plus an identifier, so a substring match
        // removes all of them without keeping a list.
        weatherMap.removeLayerWithSubstringId(STORM_VECTOR_LINE_ID);
        weatherMap.removeSourceWithSubstringId(STORM_VECTOR_LINE_ID);

        // remove layer and source
        weatherMap.removeLayerWithId(STORM_VECTOR_TITLES_LAYER_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_TITLES_SOURCE_ID);
        source = null;
        infoWindowClickListener = null;
    }

    @Override
    public void onInfoWindowClick(Feature feature, PointF absolutePoint, PointF point) {
        StormVector stormVector = null;
        // Looks the vector up in the loaded lists; with no match or no listener the click does
        // nothing.
        for (StormVector v : stormVectors) {
            if (v.identifier.equals(feature.id())) {
                stormVector = v;
                break;
            }
        }

        if (stormVector != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(stormVector);
        }
    }

    @Override
    public boolean onSelectMarker(@NonNull Feature feature) {
        removeOverlayLayers();

        for (StormVector v : stormVectors) {
            // stormVectors holds the vector of every drawn marker, so a tapped marker finds its
            // own; the overlays, the cities request and the callout below all assume a match.
            if (v.identifier.equals(feature.id())) {
                selectedStormVector = v;
                break;
            }
        }

        // The type comes from the tapped feature's property, not from the matched vector, so the
        // highlighted icon follows the feature even when no vector matched.
        String vectorType = feature.getStringProperty(STORM_VECTOR_TYPE_PROPERTY);
        String imageId = ImageKeys.concat("selected_storm_image_", vectorType);
        // The highlight feature copies only the geometry. It has no feature id, and its id
        // property has a "selected_storm_" prefix, so it cannot be mistaken for a base marker.
        Feature selectedTitle = Feature.fromGeometry(feature.geometry());
        selectedTitle.addStringProperty(STORM_VECTOR_ID_PROPERTY, "selected_storm_" + feature.id());
        selectedTitle.addStringProperty(STORM_VECTOR_ICON_PROPERTY, imageId);

        GeoJsonSource geoJsonSource = new GeoJsonSource(STORM_VECTOR_SELECTED_TITLE_ID);
        geoJsonSource.setGeoJson(FeatureCollection.fromFeature(selectedTitle));
        SymbolLayer symbolLayer = new SymbolLayer(STORM_VECTOR_SELECTED_TITLE_ID, geoJsonSource.getId());

        symbolLayer.setProperties(
                iconImage("{" + STORM_VECTOR_ICON_PROPERTY + "}"),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconIgnorePlacement(true),
                iconAllowOverlap(true)
                );

        // The icon, the cone border and the cone fill are all added at the layer's z-index plus
        // 0.2, the same offset each.
        weatherMap.addLayer(symbolLayer, layerType, zIndex + 0.2F);
        style.addSource(geoJsonSource);

        if (style.getImage(imageId) == null) {
            int stormMarkerSize = (int) (12 * getScale());
            Bitmap stormMarker = StormVectorResources.getBitmap(stormMarkerSize, stormMarkerSize, getScale(),
                Resources.vectorColors.get(vectorType), true);
            style.addImage(imageId, stormMarker);
        }

        String stormBorder = STORM_VECTOR_CONE_BORDER_ID;

        if (selectedStormVector != null && selectedStormVector.fan != null) {
            List<Point> polyPoints = new ArrayList<>();
            // The border runs from the left cone point to the origin and on to the right cone
            // point, giving an open V that is not closed into a ring.
            polyPoints.add(Point.fromLngLat(selectedStormVector.fan.leftConePoint.longitude,
                selectedStormVector.fan.leftConePoint.latitude));
            polyPoints.add(Point.fromLngLat(selectedStormVector.fan.fromPoint.longitude,
                selectedStormVector.fan.fromPoint.latitude));
            polyPoints.add(Point.fromLngLat(selectedStormVector.fan.rightConePoint.longitude,
                selectedStormVector.fan.rightConePoint.latitude));

            GeoJsonSource polyline = new GeoJsonSource(stormBorder);
            polyline.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(LineString.fromLngLats(polyPoints))}));
            LineLayer line_layer = new LineLayer(stormBorder, polyline.getId());
            line_layer.setProperties(
                    lineColor(Resources.vectorColors.get(selectedStormVector.type)),
                    lineWidth(getScale())
                    );
            weatherMap.addLayer(line_layer, layerType, zIndex + 0.2F);
            style.addSource(polyline);
        }

        String stormConeId = STORM_VECTOR_CONE_ID;

        if (selectedStormVector != null && selectedStormVector.fan != null) {
            List<Point> polyPoints = new ArrayList<>();
            for (LatLng latLng : selectedStormVector.fan.polygonPoints) {
                polyPoints.add(Point.fromLngLat(latLng.longitude, latLng.latitude));
            }

            List<List<Point>> outerPolyPoints = new ArrayList<>();
            outerPolyPoints.add(polyPoints);

            GeoJsonSource coneSource = new GeoJsonSource(stormConeId);
            // The fan's polygon points make the single outer ring of the cone; the source gets the
            // bare polygon rather than a feature collection.
            coneSource.setGeoJson(Polygon.fromLngLats(outerPolyPoints));
            FillLayer fill_layer = new FillLayer(stormConeId, coneSource.getId());
            fill_layer.setProperties(
                    fillColor(Color.argb(50, 0, 0, 0))
                    );
            weatherMap.addLayer(fill_layer, layerType, zIndex + 0.2F);
            style.addSource(coneSource);
        }

        // The answer comes back through onCitiesLoaded, which draws the city dots for this vector.
        loader.requestCities(selectedStormVector, this);

        if (isUseInfoWindow()) {
            String imageName = ImageKeys.concat(STORM_VECTOR_IMAGE_PREFIX, "_", feature.id());

            // The callout is rendered only when no image of that name exists; clearSelection
            // removes it, so text is refreshed on each new selection after a deselect.
            if (style.getImage(imageName) == null) {
                Context context = getContext();
                StormVector stormVector = selectedStormVector;

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View infoView = inflater.inflate(R.layout.wm_mapbox_info_window_layout, null, false);

                TextView titleView = infoView.findViewById(R.id.wm_infoWindow_TextView_title);
                TextView subtitleView = infoView.findViewById(R.id.wm_infoWindow_TextView_subtitle);
                ImageView weatherImageView = infoView.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
                ImageView arrowImageView = infoView.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

                weatherImageView.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);

                String windDescription;
                // A missing speed or a source value of 0 gives the label "New" instead of a
                // direction and speed.
                if (stormVector.speed != null && stormVector.speed.getSourceValue() != 0) {
                    try {
                        windDescription = String.format(Locale.US, "%s-%.0f", stormVector.getWindDirectionDescription(),
                            stormVector.speed.getValue(Units.MeterPerSecond, Units.MilePerHour));
                    } catch (Exception e) {
                        // Fall back to converting meters per second to miles per hour
                        int windSpeed = (int) (stormVector.speed.getSourceValue() * 60 * 60 * 0.000621371192);
                        windDescription = stormVector.getWindDirectionDescription() + '-' + windSpeed;
                        e.printStackTrace();
                    }
                } else {
                    windDescription = "New";
                }

                // The short name is the identifier's characters at index 4 and 5, in upper case;
                // for an identifier "abcdef12" it is "EF".
                String stormShortId = stormVector.identifier.substring(4, 6).toUpperCase();
                // The title reads as type, quoted short name and wind text, for example Hail "EF"
                // NE-22 when getWindDirectionDescription returns NE.
                String title = stormVector.type + " \"" + stormShortId + "\" " + windDescription;
                titleView.setText(title);
                String description = "";
                // These five types list reflectivity, VIL, a nonzero BTI and shear rate in mph.
                // Every other type lists reflectivity, height and top in feet, VIL, and hail,
                // severe hail and hail size in inches, each hail value only when it is nonzero.
                if (TextUtils.equals(stormVector.type, "Tornado High") ||
                        TextUtils.equals(stormVector.type, "Tornado Low") ||
                        TextUtils.equals(stormVector.type, "High winds") ||
                        TextUtils.equals(stormVector.type, "Extreme Hail") ||
                        TextUtils.equals(stormVector.type, "Hail")) {
                    // Just show base stuff
                    if (stormVector.maxReflectivity != null) {
                        // Reflectivity always starts a new builder, so when it is present it is
                        // the first line, and each later value adds a line after its label.
                        description = UnitFormatter.appendValue(stormVector.maxReflectivity, new StringBuilder("Max "));
                    }

                    if (stormVector.vil != null) {
                        description = UnitFormatter.appendValue(stormVector.vil,
                                a_2.r(description, "\nVIL "));
                    }

                    if (stormVector.bti != 0) {
                        // BTI is shown with one decimal and a dot as separator, since Locale.US is
                        // used; 2.345 becomes "2.3".
                        String bti = String.format(Locale.US, "%.1f", stormVector.bti);
                        description = a_2.r(description, "\nBTI ").append(bti).toString();
                    }

                    if (stormVector.shearRate != null) {
                        description = UnitFormatter.appendConverted(stormVector.shearRate,
                                        Units.MeterPerSecond,
                                        Units.MilePerHour,
                                a_2.r(description, "\nShear Rate "));
                    }

                } else {
                    // Just show extra stuff
                    if (stormVector.maxReflectivity != null) {
                        description = UnitFormatter.appendValue(stormVector.maxReflectivity, new StringBuilder("Max "));
                    }

                    if (stormVector.height != null) {
                        description = UnitFormatter.appendConverted(stormVector.height, Units.Meter,
                                        Units.Foot,
                                a_2.r(description, "\nat "));
                    }

                    if (stormVector.top != null) {
                        description = UnitFormatter.appendConverted(stormVector.top, Units.Meter,
                                        Units.Foot,
                                a_2.r(description, "\nTop "));
                    }

                    if (stormVector.vil != null) {
                        description = UnitFormatter.appendValue(stormVector.vil,
                                a_2.r(description, "\nVIL "));
                    }

                    if (stormVector.hail != null && stormVector.hail.getSourceValue() != 0.0) {
                        description = UnitFormatter.appendValue(stormVector.hail,
                                a_2.r(description, "\nHail "));
                    }

                    if (stormVector.severeHail != null && stormVector.severeHail.getSourceValue() != 0.0) {
                        description = UnitFormatter.appendValue(stormVector.severeHail,
                                a_2.r(description, "\nSevere Hail "));
                    }

                    if (stormVector.hailSize != null && stormVector.hailSize.getSourceValue() != 0.0) {
                        description = UnitFormatter.appendConverted(stormVector.hailSize, Units.Centimeter,
                                        Units.Inch,
                                a_2.r(description, "\nSize "));
                    }
                }

                subtitleView.setText(description);

                // The inflated view, with its text set and both images hidden, is turned into the
                // bitmap that the style shows as the callout.
                Bitmap infoWindowBitmap = SymbolGenerator.generate(infoView);

                style.addImage(imageName, infoWindowBitmap);
            }

            // The callout feature keeps the marker's geometry and id, marks itself selected and
            // names the callout image in its "id" property.
            Feature f = Feature.fromGeometry(feature.geometry(), null, feature.id());
            f.addBooleanProperty("selected", true);
            f.addStringProperty("id", imageName);
            weatherMap.showInfoWindow(f);
        }

        return true;
    }

    @Override
    public void onStormVectorsLoaded(@NonNull List<StormVector> stormVectors) {
        // The new list comes first, then the vectors of earlier loads, whose markers stay on the
        // map, so a tap on any marker finds its vector; each identifier is kept once, newest first.
        List<StormVector> earlier = this.stormVectors;
        // The stored list starts as a copy, so later changes to the caller's list do not change
        // the lookup list.
        this.stormVectors = new ArrayList<>(stormVectors);
        Set<String> identifiers = new HashSet<>();
        for (StormVector v : stormVectors) identifiers.add(v.identifier);
        // HashSet.add returns false for an identifier already seen, so an older entry is dropped
        // when a newer load has the same identifier.
        for (StormVector v : earlier) if (identifiers.add(v.identifier)) this.stormVectors.add(v);

        // Without a map the vectors are only remembered for lookups; nothing is drawn.
        if (getMapboxMap() == null) {
            return;
        }

        // Only the newly loaded list, not the merged one, goes to the style callback for drawing
        // once the style is available.
        getMapboxMap().getStyle(new LayerDataStyleLoadedCallback(
                this, stormVectors, 2));
    }

    public abstract StormVectorsLayerContract.Loader getLoader();

    public abstract String layerPrefix();

    /**
     * Rewrites the titles source with the current marker key set; it does nothing before the first
     * drawing or after onDestroy.
     */
    public void refreshSource() {
        if (source != null) {
            ArrayList<Feature> features = new ArrayList<>(markers.keySet());
            source.setGeoJson(FeatureCollection.fromFeatures(features));
        }
    }

    @Override
    public void removeMarkerFromLayer(@NonNull Feature marker) {
        // The source is rewritten only when the feature was actually present, so removing an
        // unknown feature costs nothing.
        if (markers.containsKey(marker)) {
            markers.remove(marker);
            refreshSource();
        }
    }

    /**
     * Passing null stops info window clicks from being reported.
     */
    public void setOnStormVectorInfowWindowClickListener(@Nullable OnStormVectorInfowWindowClickListener infoWindowClickListener) {
        this.infoWindowClickListener = infoWindowClickListener;
    }

    public interface OnStormVectorInfowWindowClickListener {
        void onInfoWindowClick(StormVector stormVector);
    }
}
