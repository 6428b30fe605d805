/*
 * Draws lightning strikes into the LIGHTNINGS_SOURCE_ID GeoJSON source of the current Mapbox
 * style. The constructor asks the style to run a StyleLoadedAction with the map and layer.
 * presentLightningStrikes replaces the markers with one point feature per strike and republishes
 * them, while removeLightningStrikes empties both the source and the map. afterCancelAnimation
 * hands control back to the layer's live loading.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import android.content.Context;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.StyleLoadedAction;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

public class LightningStrikesPresenter implements LightningStrikesContract.Presenter {
    public final WeatherMapbox weatherMap;
    public final LightningStrikesLayer layer;
    /**
     * Holds the strikes now drawn, keyed by their features.
     */
    public final ConcurrentHashMap<Feature, LightningStrike> markers = new ConcurrentHashMap<>();

    public LightningStrikesPresenter(Context context, WeatherMapbox weatherMap, LightningStrikesLayer layer) {
        this.weatherMap = weatherMap;
        this.layer = layer;
        weatherMap.getMap().getStyle(new StyleLoadedAction(context, 2, weatherMap, layer));
    }

    @Override
    public void removeLightningStrikes() {
        Style style = weatherMap.getMap().getStyle();
        // Without a style or source, only the local markers are cleared.
        if (style != null) {
            GeoJsonSource source = style.getSourceAs(LightningStrikesLayer.LIGHTNINGS_SOURCE_ID);
            if (source != null) source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<Feature>()));
        }
        markers.clear();
    }

    @Override
    public void presentLightningStrikes(List<LightningStrike> lightningStrikes) {
        Feature feature;
        LatLng position;
        // Each call replaces the previous set rather than adding to it.
        markers.clear();

        for (LightningStrike strike : lightningStrikes) {
            position = strike.coordinate;
            // Point.fromLngLat takes longitude first, the reverse of the LatLng field order.
            feature = Feature.fromGeometry(Point.fromLngLat(position.longitude, position.latitude));
            // Stores the strike's intensity as a number under the property name declared by the
            // layer.
            feature.addNumberProperty(LightningStrikesLayer.LIGHTNING_STRIKE_INTENSITY_PROPERTY, strike.intensity);
            markers.put(feature, strike);
        }

        Style style = weatherMap.getMap().getStyle();
        // If the style or source is missing, the markers are still kept, but nothing is drawn.
        if (style != null) {
            GeoJsonSource source = style.getSourceAs(LightningStrikesLayer.LIGHTNINGS_SOURCE_ID);
            if (source != null) {
                source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<Feature>(markers.keySet())));
            }
        }
    }

    @Override
    public void afterCancelAnimation() {
        this. layer.loadCurrentState();
    }
}
