/*
 * Wraps the observation API's lightning strike query for a map's visible region and a time window.
 * The answer is relayed to a LoadLightningStrikesCallback through a UIThreadAPICallback.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.VisibleRegion;

import java.time.ZonedDateTime;

/**
 * Loads the strikes inside a region between two times. A new load cancels the one before, so only
 * the newest region's strikes arrive (on the main thread).
 */
public class LightningStrikesLoader {
    /**
     * Holds only the latest request, so cancel() cannot reach an earlier one once it has been
     * replaced.
     */
    public TextProductRequest<APIList<LightningStrike>> request;

    public void getLightningStrikes(@NonNull VisibleRegion region, @NonNull ZonedDateTime start, @NonNull ZonedDateTime end,
                                    @NonNull final LightningStrikesContract.LoadLightningStrikesCallback callback) {
        cancel();
        // Only two corners of the region are sent, farLeft and nearRight, as the opposite corners
        // of the query box.
        request = VelocityWeatherAPI.observation().getLightningStrikes(region.farLeft, region.nearRight, start, end);
        request.executeAsync(new UIThreadAPICallback<APIList<LightningStrike>>() {
            @Override
            public void onResponse(APIList<LightningStrike> strikes) {
                callback.onLightningStrikesLoaded(strikes);
            }

            @Override
            public void onError(Error error) {
                // The error itself is dropped; callers only learn that no data came.
                callback.onDataNotAvailable();
            }
        });
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }
}
