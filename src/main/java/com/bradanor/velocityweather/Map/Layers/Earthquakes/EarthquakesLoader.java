/*
 * Keeps the latest earthquake request so that a new call or cancel can stop it, and cancels the
 * previous request before sending each new one. The callback receives the list or a no-data
 * signal.
 */
package com.bradanor.velocityweather.Map.Layers.Earthquakes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.Earthquake;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

/**
 * Loads the earthquakes of the last maxAge hours; the callback runs on the main thread unless
 * cancel came first.
 */
public class EarthquakesLoader {
    /**
     * Null before the first call, and after that always the most recent request.
     */
    public TextProductRequest<APIList<Earthquake>> request;

    public void getEarthquakes(int maxAge, @NonNull final EarthquakesLayerContract.LoadEarthquakesCallback callback) {
        // Cancelling first leaves only the newest request live.
        cancel();
        request = VelocityWeatherAPI.observation().getEarthquakes(maxAge);
        request.executeAsync(new UIThreadAPICallback<APIList<Earthquake>>() {
            @Override
            public void onResponse(APIList<Earthquake> earthquakes) {
                callback.onEarthquakesLoaded(earthquakes);
            }

            @Override
            public void onError(Error error) {
                callback.onDataNotAvailable();
            }
        });
    }

    public void cancel() {
        // Before any request exists, this does nothing.
        if (request != null) {
            request.cancel();
        }
    }
}
