/*
 * Adapts an API callback for the spaghetti plots loader. Any error becomes onDataNotAvailable and
 * the error itself is dropped. A response is cast to SpaghettiPlotArray and passed to
 * onSpaghettiPlotsLoaded, and a response of any other type throws ClassCastException.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotArray;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;

public final class SpaghettiPlotsCallbackAdapter implements UIThreadAPICallback {

    public final SpaghettiPlotsContract.LoadSpaghettiPlotsCallback callback;

    public SpaghettiPlotsCallbackAdapter(SpaghettiPlotsContract.LoadSpaghettiPlotsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(Error error) {
        this.callback.onDataNotAvailable();
    }

    @Override
    public final void onResponse(Object response) {
        SpaghettiPlotArray spaghettiPlots = (SpaghettiPlotArray) response;
        this.callback.onSpaghettiPlotsLoaded(spaghettiPlots);
    }
}
