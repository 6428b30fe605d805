/*
 * Adapts a generic UI-thread API callback to the hurricane-hunter load callback: a successful
 * response is cast to a HurricaneHunterArray and handed on, while onError does nothing.
 */
package com.bradanor.velocityweather.Map.Layers.HurricaneHunters;

import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterArray;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;

public final class HurricaneHunterCallbackAdapter implements UIThreadAPICallback {

    public final HurricaneHuntersContract.LoadHurricaneHuntersCallback callback;

    public HurricaneHunterCallbackAdapter(final HurricaneHuntersContract.LoadHurricaneHuntersCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request produced a HurricaneHunterArray; any other response type
        // throws ClassCastException here.
        callback.onHurricaneHuntersLoaded((HurricaneHunterArray)response);
    }

    @Override
    public void onError(Error error) {
    }
}
