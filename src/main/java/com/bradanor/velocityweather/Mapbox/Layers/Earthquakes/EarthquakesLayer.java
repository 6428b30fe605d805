/*
 * Draws earthquakes as symbol features in a GeoJSON source on a Mapbox map. onCreate starts
 * loading the last maxAge hours of earthquakes and asks the map style to run a LayerStyleLoader,
 * while addLayerToStyle binds the style and source to this layer and adds the symbol layer.
 * onEarthquakesLoaded keeps the list and passes it, with a cutoff time, to a StyleLoadedAction.
 * The markers map links each drawn feature back to its Earthquake, and updateSource republishes
 * its keys, so selection, removal and filter changes all go through it.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Earthquakes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Earthquake;
import com.bradanor.velocityweather.Map.Layers.Earthquakes.EarthquakesLayerContract;
import com.bradanor.velocityweather.Map.Layers.Earthquakes.EarthquakesLoader;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.LayerStyleLoader;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.StyleLoadedAction;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.concurrent.ConcurrentHashMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class EarthquakesLayer extends MapboxLayer implements EarthquakesLayerContract.LoadEarthquakesCallback {

    public static final String EARTHQUAKES_SOURCE_ID = "EARTHQUAKES_SOURCE_ID";

    public static final String DESCRIPTION_PROPERTY = "DESCRIPTION_PROPERTY";

    public EarthquakesLoader loader;
    /**
     * Keys are the features drawn on the map and values the earthquakes they stand for. Click
     * callbacks look features up here, so a feature that is not in the map reaches the listener as
     * a null earthquake.
     */
    public final ConcurrentHashMap<Feature, Earthquake> markers = new ConcurrentHashMap<>();

    /**
     * Default filter settings; maxAge is in hours, as the cutoff arithmetic in updateMarkers
     * shows.
     */
    public float minMagnitude = 4.0f;
    public int maxAge = 72;
    public OnEarthquakeClickListener clickListener;

    /**
     * Holds the last loaded list and stays null until the first load, so the filter setters can
     * redraw without fetching again.
     */
    public List<Earthquake> earthquakes;

    /**
     * Both fields are set by addLayerToStyle and are null until the style is ready.
     */
    public GeoJsonSource source;
    public Style style;
    /**
     * Uses a fixed US locale with a weekday and 12-hour time, for example "Mon, 3:05 PM".
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, h:mm aa", Locale.US);

    @Override
    public void onCreate(MapboxLayerOptions options) {
        Preconditions.checkInstanceOf(options, EarthquakesLayerOptions.class);
        loader = new EarthquakesLoader();
        // Loads with the maxAge value current at creation, and the results come back through
        // onEarthquakesLoaded.
        loader.getEarthquakes(this.maxAge, this);

        // This style request runs alongside the load, so either may finish first.
        getMapboxMap().getStyle(new LayerStyleLoader(this, 2));
    }

    @Override
    public void onDeselectMarker(@NonNull Feature feature) {
        // Republishes the current features before the listener is told of the deselection.
        updateSource();
        if (clickListener != null) {
            clickListener.onClick(markers.get(feature), false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending load before dropping the loader, then removes the map layer and
        // source by id and forgets the features.
        loader.cancel();
        loader = null;
        weatherMap.removeLayerWithId(getLayerId());
        weatherMap.removeSourceWithId(EARTHQUAKES_SOURCE_ID);
        source = null;
        markers.clear();
    }

    /**
     * A failed load leaves the earlier list and the drawn markers as they were.
     */
    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public void onEarthquakesLoaded(@NonNull List<Earthquake> earthquakes) {
        this.earthquakes = earthquakes;
        updateMarkers(earthquakes);
    }

    @Override
    public void removeMarkerFromLayer(@NonNull Feature feature) {
        // The membership check avoids rebuilding the source when the feature is already gone.
        if (markers.containsKey(feature)) {
            markers.remove(feature);
            updateSource();
        }
    }

    @Override
    public String getLayerId() {
        return "EARTHQUAKES_LAYER_ID";
    }

    @Override
    public boolean onSelectMarker(@NonNull Feature feature) {
        // The info window is optional, but the click listener below is notified either way.
        if (isUseInfoWindow()) {
            String image_id = "EARTHQUAKE_BMP_" + feature.id();
            String description = feature.getStringProperty(DESCRIPTION_PROPERTY);

            Bitmap bmp;
            // Each feature id gets one bitmap, which is stored in the style, so later selections
            // of the same earthquake reuse it.
            if (style.getImage(image_id) == null) {
                bmp = SymbolGenerator.generate(getInfoContents(getContext(), description));
                style.addImage(image_id, bmp);
            }

            // Builds a copy with the same geometry and id but none of the original properties,
            // marked as selected and pointing at the bitmap added above.
            Feature nFeature = Feature.fromGeometry(feature.geometry(), null, feature.id());
            nFeature.addBooleanProperty("selected", true);
            nFeature.addStringProperty("id", image_id);

            weatherMap.showInfoWindow(nFeature);
        }
        if (clickListener != null) {
            clickListener.onClick(markers.get(feature), true);
        }
        // Always reports the selection as handled.
        return true;
    }

    /**
     * Inflates the shared info window layout with a fixed title and the description as subtitle,
     * and hides the two image views this layer does not use.
     */
    public View getInfoContents(Context context, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.wm_mapbox_info_window_layout, null);
        TextView title = v.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView subtitle = v.findViewById(R.id.wm_infoWindow_TextView_subtitle);

        ImageView weatherImage = v.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowImage = v.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);
        title.setText("Earthquake");
        subtitle.setText(message);
        weatherImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        return v;
    }

    public final void updateMarkers(List<Earthquake> earthquakes) {
        if (getMapboxMap() == null) {
            return;
        }

        // The cutoff is now minus maxAge hours: with 72 this is 72*3600*1000 = 259,200,000 ms,
        // three days back. The L suffix makes the last multiply a long.
        final Date periodFrom = new Date(new Date().getTime() - (this.maxAge * 60 * 60 * 1000L));

        getMapboxMap().getStyle(new StyleLoadedAction(this, 1, earthquakes, periodFrom));
    }


    public final void updateSource() {
        if (source != null && markers != null) {
            // Publishes a snapshot list of the current keys.
            source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(markers.keySet())));
        }
    }

    /**
     * Empties the map at once, then rebuilds from the cached list if there is one, without a new
     * fetch.
     */
    public void setMinMagnintude(float minMagnitude) {
        this.minMagnitude = minMagnitude;
        markers.clear();
        updateSource();
        if (this.earthquakes == null) {
            return;
        }
        updateMarkers(this.earthquakes);
    }

    public float getMinMagnintude() {
        return this.minMagnitude;
    }

    /**
     * Like the magnitude setter, this only filters the list already loaded, so raising maxAge
     * cannot show earthquakes older than the original fetch covered.
     */
    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
        markers.clear();
        updateSource();
        if (this.earthquakes == null) {
            return;
        }
        updateMarkers(this.earthquakes);
    }

    public void setOnEarthquakeClickListener(OnEarthquakeClickListener listener) {
        this.clickListener = listener;
    }

    public int getMaxAge() {
        return this.maxAge;
    }

    /**
     * Callers get a read-only view, or an empty list before the first load.
     */
    public List<Earthquake> getEarthquakes() {
        if (this.earthquakes != null) {
            return Collections.unmodifiableList(this.earthquakes);
        }
        return Collections.emptyList();
    }

    /**
     * select is true on selection and false on deselection.
     */
    public interface OnEarthquakeClickListener {
        void onClick(Earthquake earthquake, boolean select);
    }

    /**
     * Reuses a source with the same id if the style already has one, otherwise creates it.
     */
    public static void addLayerToStyle(EarthquakesLayer layer, Style style) {
        layer.style = style;

        // Adds the source for the GeoJson markers
        layer.source = style.getSourceAs(EARTHQUAKES_SOURCE_ID);
        if (layer.source == null) {
            layer.source = new GeoJsonSource(EARTHQUAKES_SOURCE_ID);
            style.addSource(layer.source);
        }

        // Adds the layer for the GeoJson markers
        final Layer mapLayer = new SymbolLayer("EARTHQUAKES_LAYER_ID", EARTHQUAKES_SOURCE_ID);
        // Each feature chooses its icon through the EARTHQUAKE_MAGNITUDE_ICON_ID_PROPERTY token.
        // Overlap and ignore-placement let every earthquake show even when icons collide.
        mapLayer.setProperties(
                PropertyFactory.iconImage("{EARTHQUAKE_MAGNITUDE_ICON_ID_PROPERTY}"),
                PropertyFactory.iconAnchor("center"),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.iconAllowOverlap(true));
        // Inserted using this layer's type and z-index.
        layer.weatherMap.addLayer(mapLayer, layer.layerType, layer.zIndex);
    }
}
