/*
 * Finishes a weather refresh for one widget. It pushes the handler's RemoteViews to that widget
 * through the handler's manager, whether the refresh succeeded or failed.
 */
package com.bradanor.mobilemet.views.weather;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;

/**
 * Completion of a weather refresh; type 18 follows a widget's new place (WidgetRefreshHandler
 * mode 0): either way the refresh ends, the widget's views are published.
 */
public final class CompletionCallbacks implements CompletionHandler {
    public final WidgetRefreshHandler handler;
    public final int type;

    public CompletionCallbacks(WidgetRefreshHandler handler, int type) {
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void onSuccess() {
        // Publishes whatever the refresh drew into remoteViews for handler.widgetId.
        handler.manager.updateAppWidget(handler.widgetId, handler.remoteViews);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // A failure still publishes, so views already changed, such as an error text, reach the
        // home screen.
        handler.manager.updateAppWidget(handler.widgetId, handler.remoteViews);
    }
}
