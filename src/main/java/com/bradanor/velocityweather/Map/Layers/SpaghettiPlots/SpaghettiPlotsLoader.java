/*
 * Loads US spaghetti plots for one storm. The request is built once in the constructor,
 * getSpaghettiPlots runs it asynchronously through a SpaghettiPlotsCallbackAdapter wrapping the
 * caller's callback, and cancel acts on that same request.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

public class SpaghettiPlotsLoader implements SpaghettiPlotsContract.Loader {

    public final TextProductRequest request;

    public SpaghettiPlotsLoader(int stormId) {
        this.request = VelocityWeatherAPI.tropical().getUSSpaghettiPlots(stormId);
    }

    @Override
    public void cancel() {
        if(this.request != null) {
            this.request.cancel();
        }
    }

    @Override
    public void getSpaghettiPlots(@NonNull SpaghettiPlotsContract.LoadSpaghettiPlotsCallback cb) {
        final SpaghettiPlotsCallbackAdapter callback = new SpaghettiPlotsCallbackAdapter(cb);
        this.request.executeAsync(callback);
    }
}
