/*
 * Declares how a ship loader reports back to a layer: with the loaded ships, or with the news that
 * none are available.
 */
package com.bradanor.velocityweather.Map.Layers.Ships;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Ship;

import java.util.List;

public interface ShipsLayerContract {

    interface LoadShipsCallback {
        void onShipsLoaded(@NonNull List<Ship> ships);

        void onDataNotAvailable();
    }
}
