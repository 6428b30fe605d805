/*
 * Forwards a failed map snapshot to the widget model, so the widget update still goes out without
 * a new map image; the error text itself is ignored.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;

import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter;

public final class WeatherWidgetErrorListener implements MapSnapshotter.ErrorHandler {

    public final MapWidgetModel model;
    public final Context context;

    public WeatherWidgetErrorListener(MapWidgetModel model, Context context) {
        this.model = model;
        this.context = context;
    }

    @Override
    public void onError(String error) {
        model.notifyWidgetOfUpdate(context);
    }
}
