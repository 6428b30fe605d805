/*
 * Defines the loader that a Mapbox lightning strikes layer calls with the map's visible region and
 * a time window.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.time.ZonedDateTime;

/** Loads the lightning strikes of a Mapbox visible region between two times. */
public interface LightningStrikesMapboxContract {
    interface Loader {
        void cancel();

        /**
         * The strikes for the region between start and end reach the shared
         * LightningStrikesContract callback; cancel stops a load that is still pending.
         */
        void getLightningStrikes(@NonNull VisibleRegion region, @NonNull ZonedDateTime start, @NonNull ZonedDateTime end,
                                 @NonNull LightningStrikesContract.LoadLightningStrikesCallback callback);
    }
}
