/*
 * Fetches the wind-shear markers through the observation API as one asynchronous request and
 * relays the result to a LoadShearMarkersCallback.
 */
package com.bradanor.velocityweather.Map.Layers.ShearMarkers;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.ShearMarkerArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

/** Loads the wind-shear markers; the callback runs on the main thread unless cancel came first. */
public class ShearMarkersLoader {
    /**
     * Holds only the latest request, so cancel() reaches this one and not earlier requests that
     * were already replaced.
     */
    public TextProductRequest<ShearMarkerArray> request;

    public void getShearMarkers(@NonNull final ShearLayerContract.LoadShearMarkersCallback callback) {
        // Cancels the previous request before the field is replaced, since it cannot be reached
        // afterwards.
        cancel();
        request = VelocityWeatherAPI.observation().getShearMarkers();
        request.executeAsync(new UIThreadAPICallback<ShearMarkerArray>() {
            @Override
            public void onResponse(ShearMarkerArray shearMarkers) {
                callback.onShearsLoaded(shearMarkers);
            }

            @Override
            public void onError(Error error) {
                // The error itself is dropped; the callback only hears that no data came.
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
