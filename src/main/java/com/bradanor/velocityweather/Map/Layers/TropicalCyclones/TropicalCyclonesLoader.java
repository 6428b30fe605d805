/*
 * Fetches the US tropical cyclone list through a single request built at construction with the
 * given cache key. Each getTropicalCyclones call runs that request asynchronously and routes the
 * outcome through TropicalCyclonesUIThreadCallback to the caller; cancel stops it.
 */
package com.bradanor.velocityweather.Map.Layers.TropicalCyclones;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

public class TropicalCyclonesLoader implements TropicalCyclonesContract.Loader {

    public final TextProductRequest request;

    public TropicalCyclonesLoader(int cacheKey) {

        request = VelocityWeatherAPI.tropical().getUSTropicalCyclones(cacheKey);
    }

    @Override
    public void getTropicalCyclones(@NonNull TropicalCyclonesContract.LoadTropicalCyclonesCallback callback) {

        TropicalCyclonesUIThreadCallback uiThreadAPICallback = new TropicalCyclonesUIThreadCallback(callback);
        request.executeAsync(uiThreadAPICallback);
    }

    @Override
    public void cancel() {

        if (request != null)
            request.cancel();
    }
}
