/*
 * Declares the callback a METAR pin load answers with: either the combined data or a no-data
 * signal.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import androidx.annotation.NonNull;

/** How the data of a METAR pin (place, observation, alerts) reaches its layer. */
public interface MetarPinContract {
    interface LoadMetarPinDataCallback {
        void onMetarPinDataLoaded(@NonNull MetarPinData data);

        void onDataNotAvailable();
    }
}
