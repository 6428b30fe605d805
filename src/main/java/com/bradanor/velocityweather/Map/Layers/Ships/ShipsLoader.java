/*
 * Fetches the ship observations asynchronously and forwards the outcome to a
 * ShipsLayerContract.LoadShipsCallback, which is invoked on the main thread through
 * UIThreadAPICallback.
 */
package com.bradanor.velocityweather.Map.Layers.Ships;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.Ship;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

/** Loads every ship's latest report; the callback runs on the main thread. */
public class ShipsLoader {

    public void getShips(@NonNull final ShipsLayerContract.LoadShipsCallback callback) {
        VelocityWeatherAPI.observation().getShips().executeAsync(new UIThreadAPICallback<APIList<Ship>>() {
            @Override
            public void onResponse(APIList<Ship> ships) {
                // The APIList response is handed on directly as the list of ships, so an empty
                // response still counts as loaded rather than unavailable.
                callback.onShipsLoaded(ships);
            }

            @Override
            public void onError(Error error) {
                // The error's details are dropped; the callback only learns that no data came.
                callback.onDataNotAvailable();
            }
        });
    }
}
