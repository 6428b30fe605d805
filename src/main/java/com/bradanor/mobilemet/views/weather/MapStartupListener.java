/*
 * Bridges app startup and radar-layer loading to the map snapshot of one MapWidgetModel.
 * startupCompleted adds radar layers, whose load callbacks come back here and take a snapshot with
 * the loaded source and layer, or with none after an error. With no internet at startup, the
 * widget's current views are pushed unchanged.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.util.Log;

import com.bradanor.mobilemet.modules.intro.controllers.StartupControllerListener;
import com.bradanor.velocityweather.Mapbox.OnLayerLoadedCallback;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

public final class MapStartupListener implements StartupControllerListener, OnLayerLoadedCallback {
    public final MapWidgetModel model;
    public final Context context;

    public MapStartupListener(MapWidgetModel model, final Context context) {
        this.model = model;
        this.context = context;
    }

    @Override
    public final void noInternetFoundOnStartup() {
        this.model.notifyWidgetOfUpdate(this.context);
    }

    @Override
    public final void onLayerLoaded(Source source, Layer layer) {
        MapWidgetModel.takeSnapshot(this.model, this.context, source, layer);
    }

    @Override
    public final void onLayerLoadedError(Exception exception) {
        Log.e("okh", "error create layers", exception);
        // Null source and layer make takeSnapshot render the base style without radar.
        MapWidgetModel.takeSnapshot(this.model, this.context, null, null);
    }

    @Override
    public final void startupCompleted() {
        this.model.addRadarLayers(this.context);
    }
}
