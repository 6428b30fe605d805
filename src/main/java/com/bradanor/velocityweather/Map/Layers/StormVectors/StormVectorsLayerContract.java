/*
 * A Loader fetches storm vectors and answers through LoadStormVectorsCallback with either the list
 * or a failure. It also fetches the cities for one vector through LoadCitiesCallback, which hands
 * the vector back so each answer can be matched to its request; that callback has no failure call.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;

import java.util.List;

/** How storm vectors, and the cities in a vector's cone, reach a layer. */
public interface StormVectorsLayerContract {
    interface LoadStormVectorsCallback {
        void onStormVectorsLoaded(@NonNull List<StormVector> stormVectors);

        void onDataNotAvailable();
    }

    interface LoadCitiesCallback {
        void onCitiesLoaded(@NonNull StormVector stormVector, @NonNull List<Placemark> placemarks);
    }

    interface Loader {
        void getStormVectors(LoadStormVectorsCallback callback);

        void requestCities(StormVector stormVector, LoadCitiesCallback callback);
    }
}
