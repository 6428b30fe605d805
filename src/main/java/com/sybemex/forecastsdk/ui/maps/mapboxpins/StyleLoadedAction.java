/*
 * Style callback that holds a target and two untyped arguments whose types depend on an integer
 * kind code, so one class can put off three different setups until the map style has loaded. Kind
 * 0 hands a symbol and a string to MapboxPinController. Kind 1 turns a list of earthquakes into
 * features on the earthquake layer's source. Any other value registers the lightning icons and
 * adds the lightning symbol layer. The caller must pass objects that match the casts in the chosen
 * branch.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradanor.velocityweather.Core.Models.Observation.Earthquake;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesResources;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import formatting.UnitFormatter;

public final class StyleLoadedAction implements Style.OnStyleLoaded {
    public final int kind;
    /**
     * Depending on kind, this is a MapboxPinController, an EarthquakesLayer or a Context.
     */
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    public StyleLoadedAction(Object target, int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        switch (this.kind) {
            default: {
                Context context = (Context)this.target;
                WeatherMapbox mapbox = (WeatherMapbox)this.firstArg;
                MapboxLayer layer = (LightningStrikesLayer)this.secondArg;
                style.addImage(
                        "POSITIVE_LIGHTNING_ICON_ID",
                        BitmapFactory.decodeResource(context.getResources(), Resources.getPositiveLightningStrikeImageId())
                );
                style.addImage(
                        "NEGATIVE_LIGHTNING_ICON_ID",
                        BitmapFactory.decodeResource(context.getResources(), Resources.getNegativeLightningStrikeImageId())
                );
                // The source is added only if the map's style does not have it yet, so running
                // this branch again does not add it a second time; the symbol layer below is built
                // and added on every run.
                final GeoJsonSource existingSource = (GeoJsonSource) mapbox.getMap().getStyle().getSourceAs("LIGHTNINGS_SOURCE_ID");
                if (existingSource == null) {
                    style.addSource(new GeoJsonSource("LIGHTNINGS_SOURCE_ID"));
                }

                final SymbolLayer lightningLayer = new SymbolLayer("LIGHTNINGS_LAYER_ID", "LIGHTNINGS_SOURCE_ID");
                // Step expression on the intensity property: values below 0 use the negative icon,
                // and values of 0 or more use the positive icon, so -3 picks negative and 5 picks
                // positive.
                final PropertyValue<Expression> iconExpression = PropertyFactory.iconImage(Expression.step(
                        Expression.get("LIGHTNING_STRIKE_INTENSITY_PROPERTY"),
                        Expression.literal("NEGATIVE_LIGHTNING_ICON_ID"),
                        Expression.stop(0, "POSITIVE_LIGHTNING_ICON_ID"))
                );
                // Ignoring placement and allowing overlap draws every strike, even where icons
                // collide.
                lightningLayer.setProperties(iconExpression,
                        PropertyFactory.iconIgnorePlacement(true),
                        PropertyFactory.iconAllowOverlap(true));
                // Added through WeatherMapbox with the layer's type and z-index rather than
                // directly to the style.
                mapbox.addLayer(lightningLayer, layer.getLayerType(), layer.getZIndex());
                return;
            }
            case 1: {
                final EarthquakesLayer earthquakesLayer = (EarthquakesLayer) this.target;
                final List<Earthquake> earthquakes = (List<Earthquake>) this.firstArg;
                final Date oldestQuakeToDisplay = (Date) this.secondArg;
                final ConcurrentHashMap<Feature, Earthquake> markers = earthquakesLayer.markers;

                // Stores the style on the layer so that its code can reach it after this callback.
                earthquakesLayer.style = style;

                Context context = earthquakesLayer.getContext();
                for (final Earthquake quake : earthquakes) {
                    final double quakeMagnitude = quake.magnitude.getSourceValue();
                    // Keeps quakes at or above minMagnitude that were issued strictly after the
                    // cutoff. With a minimum of 2.5, a 2.5 quake passes and a 2.4 quake is
                    // skipped, and a quake issued exactly at the cutoff is skipped too.
                    if (quakeMagnitude >= earthquakesLayer.minMagnitude && quake.issueTime.after(oldestQuakeToDisplay)) {
                        final String bitmapKeyString = EarthquakesResources.getBitmapKeyString(quakeMagnitude);
                        final Bitmap bitmap = EarthquakesResources.getBitmap(context, quakeMagnitude);
                        // Registers the icon under this magnitude's key for each matching quake;
                        // quakes that share a key reuse the same image id.
                        style.addImage(bitmapKeyString, bitmap);

                        // The quake identifier becomes the feature id, and the properties below
                        // carry the icon key, the owning layer id, a selection flag and the popup
                        // text.
                        Feature feature = Feature.fromGeometry(Point.fromLngLat(quake.coordinate.longitude, quake.coordinate.latitude), null, quake.identifier);

                        feature.addStringProperty("EARTHQUAKE_MAGNITUDE_ICON_ID_PROPERTY", bitmapKeyString);
                        feature.addStringProperty("LAYER_ID_PROPERTY", "EARTHQUAKES_LAYER_ID");
                        feature.addBooleanProperty("selected", false);
                        String description = "ID: " + quake.identifier;
                        description += "\nCoordinate " + String.format(Locale.US, "[%.2f, %.2f]", quake.coordinate.latitude, quake.coordinate.longitude);

                        if (quake.depth != null) {
                            StringBuilder builder = new StringBuilder(description).append("\nDepth ");
                            // appendConverted writes the depth, converted from meters to feet,
                            // into the builder, and its result replaces the description.
                            description = UnitFormatter.appendConverted(quake.depth, Units.Meter, Units.Foot, builder);
                        }

                        description += "\nMagnitude ";
                        description += quake.magnitude.getSourceValue();
                        description += " ";
                        description += quake.magnitude.getUnits();

                        description += "\nIssue time ";
                        description += earthquakesLayer.dateFormat.format(quake.issueTime);

                        feature.addStringProperty("DESCRIPTION_PROPERTY", description);

                        markers.put(feature, quake);
                    }
                }

                // Publishes every feature held in markers, including ones put there before this
                // call, not just this batch.
                earthquakesLayer.source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(markers.keySet())));
                return;
            }
            case 0:
        }
        // Kind 0 falls out of the switch to reach this call.
        MapboxPinController.onPinStyleLoaded((MapboxPinController)this.target, (Symbol)this.firstArg, (String)this.secondArg, style);
    }
}
