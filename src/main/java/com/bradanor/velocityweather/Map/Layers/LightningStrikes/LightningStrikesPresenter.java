/*
 * Keeps the map's lightning-strike markers in step with a given list of strikes. Each marker is
 * stored in strikesByMarker with its strike, and icons are chosen by strike polarity.
 * presentLightningStrikes drops markers whose strike is no longer in the list, then adds markers
 * only for strikes whose coordinate is not already shown; removeLightningStrikes clears every
 * marker this presenter added.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import android.content.Context;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerException;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LightningStrikesPresenter implements LightningStrikesContract.Presenter {
    public final Layer layer;
    /**
     * Concurrent map, so iterating it while entries are removed does not throw
     * ConcurrentModificationException.
     */
    public final ConcurrentHashMap<Marker,LightningStrike> strikesByMarker;
    /**
     * Used as the z-index of every marker, so strikes draw at the layer's stacking level.
     */
    public float zIndex;

    public final BitmapDescriptor positiveIcon;
    public final BitmapDescriptor negativeIcon;

    public LightningStrikesPresenter(final Context context, final Layer layer, final float zIndex) {
        strikesByMarker = new ConcurrentHashMap<>();
        this.zIndex = 0;

        // Icons are 15 density-independent pixels wide, e.g. 30 px on a screen with density 2.0.
        int width = (int)(15 * context.getResources().getDisplayMetrics().density);
        this.positiveIcon = MediaManager.getInstance().getBitmapDescriptor(context,
                Resources.getPositiveLightningStrikeImageId(), width);

        width = (int)(15 * context.getResources().getDisplayMetrics().density);
        this.negativeIcon = MediaManager.getInstance().getBitmapDescriptor(context,
                Resources.getNegativeLightningStrikeImageId(), width);

        this.layer = layer;
        this.zIndex = zIndex;
    }
    public final Marker addStrikeMarker(final LightningStrike strike) throws LayerException {
        Marker marker;

        final Date now = new Date();
        // Elapsed seconds since the strike; the floor and abs below turn it into a whole
        // non-negative count.
        float timeSinceStrike = (now.getTime() - strike.date.getTime())/1000.0f;

        timeSinceStrike = (float)Math.abs(Math.floor(timeSinceStrike));

        MarkerOptions markerOptions = new MarkerOptions()
                .position(strike.coordinate)
                .icon(strike.intensity > 0 ? positiveIcon : negativeIcon)
                .zIndex(zIndex);

        marker = layer.addMarker(markerOptions);
        // Registering the marker here is what lets later present and remove calls find and remove
        // it.
        strikesByMarker.put(marker, strike);

        return marker;
    }
    @Override
    public void presentLightningStrikes(final List<LightningStrike> strikes) {
        final List<Map.Entry<Marker,LightningStrike>> oldStrikes = new ArrayList<>();
        for (final Map.Entry<Marker,LightningStrike> entry: strikesByMarker.entrySet()) {
            // Matching here uses the strike objects' equality, not coordinates, so a strike
            // missing from the new list loses its marker.
            if (!strikes.contains(entry.getValue())) {
                oldStrikes.add(entry);
            }
        }

        // Removal is done in a second pass over a collected list, after iteration over the map has
        // finished.
        for (final Map.Entry<Marker,LightningStrike> entry:oldStrikes) {
            entry.getKey().remove();
            strikesByMarker.remove(entry.getKey());
        }

        final List<LightningStrike> newStrikes = new ArrayList<>();
        for (final LightningStrike strike: strikes) {
            boolean contains = false;
            for (final Map.Entry<Marker,LightningStrike> entry: strikesByMarker.entrySet()) {
                // New strikes are matched by coordinate; e.g. a marker for strike A at P1 and a
                // new list [A, B at P2] keeps A's marker and adds only B.
                if (entry.getValue().coordinate.equals(strike.coordinate)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                newStrikes.add(strike);
            }
        }
        List<Marker> markers = new ArrayList<>();
        for (final LightningStrike strike: newStrikes) {
            try {
                markers.add(addStrikeMarker(strike));
            } catch (LayerException e) {
                // A marker that fails to add is logged and skipped; the other strikes are still
                // shown.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeLightningStrikes() {
        for (final Marker marker: strikesByMarker.keySet()) {
            layer.removeMarker(marker);
        }
        // Cleared after removing every marker so the map and this registry stay consistent.
        strikesByMarker.clear();
    }

    @Override
    public void afterCancelAnimation() {

    }
}
