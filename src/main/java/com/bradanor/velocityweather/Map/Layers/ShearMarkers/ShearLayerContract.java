/*
 * Declares the callback a shear marker load answers with: either the array of markers or a no-data
 * signal.
 */
package com.bradanor.velocityweather.Map.Layers.ShearMarkers;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.ShearMarkerArray;

public interface ShearLayerContract {

    interface LoadShearMarkersCallback {
        void onShearsLoaded(@NonNull ShearMarkerArray shearMarkers);

        void onDataNotAvailable();
    }
}
