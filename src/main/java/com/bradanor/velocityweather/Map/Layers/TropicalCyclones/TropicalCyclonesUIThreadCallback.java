/*
 * Adapts the API callback to the loader's callback. A response is cast to TropicalCycloneArray and
 * passed on as loaded, and any error is reported as data not available without its details.
 */
package com.bradanor.velocityweather.Map.Layers.TropicalCyclones;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCycloneArray;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;

public final class TropicalCyclonesUIThreadCallback implements UIThreadAPICallback {

    public final TropicalCyclonesContract.LoadTropicalCyclonesCallback loadCallback;


    public TropicalCyclonesUIThreadCallback(TropicalCyclonesContract.LoadTropicalCyclonesCallback callback) {
        loadCallback = callback;
    }

    @Override
    public final void onResponse(Object response) {

        TropicalCycloneArray cyclones = (TropicalCycloneArray) response;
        loadCallback.onTropicalCyclonesLoaded(cyclones);
    }

    @Override
    public final void onError(Error error) {

        loadCallback.onDataNotAvailable();
    }
}
