/*
 * Completion handler that wraps another one for a single widget model. For each outcome it clears
 * isUpdating, updates the widget's views, and then forwards the same outcome to the wrapped
 * handler. context is used for updates, and resourceContext only for error strings.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;

import com.bradanor.mobilemet.R;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.utils.Logger;

public final class WeatherRefreshHandler implements CompletionHandler {
    public final ForecastWidgetModel widgetModel;
    public final Context context;
    public final Context resourceContext;
    public final CompletionHandler completionHandler;

    public WeatherRefreshHandler(ForecastWidgetModel widgetModel, final Context context, final Context resourceContext, final CompletionHandler completionHandler) {
        this.widgetModel = widgetModel;
        this.context = context;
        this.resourceContext = resourceContext;
        this.completionHandler = completionHandler;
    }

    @Override
    public final void onFailure(Throwable th) {
        // On failure the defaults are restored and the generic error is shown and pushed before
        // the wrapped handler is told.
        widgetModel.setDefaultStrings();
        widgetModel.isUpdating = false;

        widgetModel.displayError(this.context, this.resourceContext.getString(R.string.widgetErrorGeneric));
        widgetModel.notifyWidgetOfUpdate(this.context);

        this.completionHandler.onFailure(th);
    }

    @Override
    public final void onSuccess() {
        widgetModel.isUpdating = false;

        Logger.eLog("BaronWx:ForecastWidget","Data refresh was successful for widget " + widgetModel.widgetID + '.', this.context);

        // The no-internet error is shown only when the model has no data at all; otherwise the
        // view is rebuilt even if the network is down.
        if (widgetModel.noInternet && widgetModel.isEmptyData()) {
            widgetModel.displayError(this.context, this.resourceContext.getString(R.string.widgetErrorNoInternet));
            widgetModel.notifyWidgetOfUpdate(this.context);
        } else {
            widgetModel.updateWeatherView(this.context);
        }

        // The wrapped handler always runs last, after the views are updated.
        this.completionHandler.onSuccess();
    }
}
