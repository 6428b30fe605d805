/*
 * Sends a fresh buoys request on each call and passes the list, or a no-data signal, to the
 * callback. Nothing is kept, so a request cannot be cancelled.
 */
package com.bradanor.velocityweather.Map.Layers.Buoys;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

/**
 * Loads every buoy's latest report; the callback runs on the main thread.
 */
public class BuoysLoader {

    public void getBuoys(@NonNull final BuoysLayerContract.LoadBuoysCallback callback) {
        VelocityWeatherAPI.observation().getBuoys().executeAsync(new UIThreadAPICallback<APIList<Buoy>>() {
            @Override
            public void onResponse(APIList<Buoy> buoys) {
                callback.onBuoysLoaded(buoys);
            }

            @Override
            public void onError(Error error) {
                // The error itself is dropped; the callback learns only that no data came.
                callback.onDataNotAvailable();
            }
        });
    }
}
