/*
 * Implements the storm vector Loader against the API. Both requests run asynchronously and report
 * on the main thread through UIThreadAPICallback. A vector load always ends in one of its two
 * callback calls, while a city load calls back only on success.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

/** Loads the storm vectors of one source ("baron" or "nws") and the cities in a vector's cone. */
public class StormVectorsLoader implements StormVectorsLayerContract.Loader {
    /**
     * Fixed for the loader's lifetime; every getStormVectors call asks for this source.
     */
    public final String source;

    public StormVectorsLoader(String source) {
        this.source = source;
    }

    @Override
    public void getStormVectors(StormVectorsLayerContract.LoadStormVectorsCallback callback) {
        VelocityWeatherAPI.stormVectors().getStormVectors(source).executeAsync(new UIThreadAPICallback<APIList<StormVector>>() {
            @Override
            public void onResponse(APIList<StormVector> response) {
                // The APIList is passed on as it is, so an empty list counts as loaded.
                callback.onStormVectorsLoaded(response);
            }

            @Override
            public void onError(Error error) {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void requestCities(StormVector stormVector, StormVectorsLayerContract.LoadCitiesCallback callback) {
        // Without a vector or its fan there is nothing to query, so the call returns at once and
        // the callback never fires.
        if (stormVector == null || stormVector.fan == null) return;
        VelocityWeatherAPI.stormVectors().getCities(stormVector).executeAsync(new UIThreadAPICallback<PlacemarkArray>() {
            @Override
            public void onResponse(PlacemarkArray response) {
                // The vector captured from the call is passed back together with the
                // PlacemarkArray, so the receiver knows which cone the cities belong to.
                callback.onCitiesLoaded(stormVector, response);
            }

            @Override
            public void onError(Error error) {
            }
        });
    }
}
