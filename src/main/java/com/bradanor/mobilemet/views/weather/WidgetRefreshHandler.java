/*
 * Completion handler with two behaviors, chosen by mode and fixed at construction. Mode 1 comes
 * from ForecastWidget.updateNextWidget: on either outcome it pushes the RemoteViews and advances
 * the widget queue. Mode 0 comes from location setup: success triggers a weather update on the
 * model, while failure is only logged. target is cast to ForecastWidget or ForecastWidgetModel to
 * match the mode.
 */
package com.bradanor.mobilemet.views.weather;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.utils.Logger;

public final class WidgetRefreshHandler implements CompletionHandler {
    public final int mode;
    public final Object target; // ForecastWidget | ForecastWidgetModel
    public final AppWidgetManager manager;
    public final int widgetId;
    public final RemoteViews remoteViews;
    public final Context context;

    public WidgetRefreshHandler(final ForecastWidget widget, final AppWidgetManager manager, int widgetId, RemoteViews rv, Context context) {
        this.mode = 1;
        this.target = widget;
        this.manager = manager;
        this.widgetId = widgetId;
        this.remoteViews = rv;
        this.context = context;
    }

    /**
     * The argument order differs from the mode-1 constructor: context comes before the manager,
     * and the model comes first.
     */
    public WidgetRefreshHandler(final ForecastWidgetModel model, Context context, AppWidgetManager manager, int widgetID, RemoteViews rv) {
        this.mode = 0;
        this.target = model;
        this.context = context;
        this.manager = manager;
        this.widgetId = widgetID;
        this.remoteViews = rv;
    }

    @Override
    public final void onFailure(Throwable th) {
        switch (this.mode) {
            case 0:
                Logger.dLog("BaronWx:ForecastWidget", "ForecastWidget setupForLocation failure", this.context);
                return;
            // Any mode other than 0 takes the queue path, so mode 1 continues the chain even when
            // this widget failed.
            default:
                this.manager.updateAppWidget(this.widgetId, this.remoteViews);
                ((ForecastWidget)this.target).updateNextWidget(this.context, this.manager);
                return;
        }
    }

    @Override
    public final void onSuccess() {
        switch (this.mode) {
            case 0:
                ((ForecastWidgetModel)this.target).updateWeather(this.context, new CompletionCallbacks(this, 18));
                return;
            default:
                // The views are pushed before the next widget starts, so each widget shows its own
                // result.
                this.manager.updateAppWidget(this.widgetId, this.remoteViews);
                ((ForecastWidget)this.target).updateNextWidget(this.context, this.manager);
                return;
        }
    }
}
