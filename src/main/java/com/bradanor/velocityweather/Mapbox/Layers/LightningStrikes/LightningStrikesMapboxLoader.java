/*
 * Fetches lightning strikes for one region and time window, with at most one request of its own in
 * flight. Each call cancels the previous request, turns the Mapbox corners into Google Maps LatLng
 * values for the observation API, and runs the request async through a LoaderRequestCallback that
 * wraps the caller's callback.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Methods.APIObservation;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.time.ZonedDateTime;

import lightning.LoaderRequestCallback;

public class LightningStrikesMapboxLoader implements LightningStrikesMapboxContract.Loader {
    /**
     * Keeps the most recent request so the next call or cancel can stop it.
     */
    public TextProductRequest request;

    @Override
    public void cancel() {
        // Before the first fetch there is nothing to cancel.
        if (this.request != null) {
            this.request.cancel();
        }
    }

    @Override
    public void getLightningStrikes(@NonNull VisibleRegion region, @NonNull ZonedDateTime start, @NonNull ZonedDateTime end, @NonNull LightningStrikesContract.LoadLightningStrikesCallback callback) {
        // Cancels the earlier request so a slower, outdated response does not compete with the new
        // one.
        cancel();
        APIObservation observation = VelocityWeatherAPI.observation();
        LatLng farLeft = region.farLeft;
        LatLng nearRight = region.nearRight;
        this.request = observation.getLightningStrikes(
                new com.google.android.gms.maps.model.LatLng(farLeft.getLatitude(), farLeft.getLongitude()),
                new com.google.android.gms.maps.model.LatLng(nearRight.getLatitude(), nearRight.getLongitude()),
                start, end);
        this.request.executeAsync(new LoaderRequestCallback(callback));
    }
}
