/*
 * A callback for buoy loading that receives either the list of buoys or a signal that none could
 * be loaded.
 */
package com.bradanor.velocityweather.Map.Layers.Buoys;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;

import java.util.List;

public interface BuoysLayerContract {

    interface LoadBuoysCallback {
        void onBuoysLoaded(@NonNull List<Buoy> buoys);

        void onDataNotAvailable();
    }
}
