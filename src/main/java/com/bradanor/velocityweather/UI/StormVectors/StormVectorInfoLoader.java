/*
 * Keeps at most one city request at a time: each loadCities call cancels the stored request and
 * then stores and starts a new one.
 */
package com.bradanor.velocityweather.UI.StormVectors;

import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;

import app.sensors.ResponseCallback;
import app.stormvectors.LayoutHolder;

/**
 * Loads the cities in a storm vector's cone into a StormVectorInfoLayout (ResponseCallback kind 1);
 * request is null when none runs.
 */
public final class StormVectorInfoLoader {
    public TextProductRequest request;

    public void loadCities(StormVectorInfoLayout layout, StormVector vector) {
        if (request != null) {
            request.cancel();
        }
        request = VelocityWeatherAPI.stormVectors().getCities(vector);
        // The callback receives this loader, the layout wrapped in a LayoutHolder and the vector
        // the request was made for.
        request.executeAsync(new ResponseCallback(this, new LayoutHolder(layout), vector));
    }
}
