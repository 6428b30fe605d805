/*
 * Sets up ForecastWidget for the big current-conditions widget. It uses the shared widget_forecast
 * layout. It builds a ForecastDataWidgetModel that refreshes only CURRENT_CONDITIONS and opens
 * BigForecastCurrentWidgetConfigActivity when tapped.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.widgets.BigForecastCurrentWidgetConfigActivity;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

/** The big home-screen widget with the current conditions of its place. */
public class BigForecastCurrentWidget extends ForecastWidget {
    @Override
    public Class<?> getClazz() {
        return BigForecastCurrentWidget.class;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_forecast;
    }

    @Override
    public ForecastWidgetModel getWidgetModel(Context context, int widgetID, RemoteViews rv) {
        // The 1 is the lines limit, which the current-conditions branch never reads; it always
        // writes one line.
        return new ForecastDataWidgetModel(context, widgetID, rv, BigForecastCurrentWidgetConfigActivity.class, BSWeatherLocationModel.BSWeatherType.CURRENT_CONDITIONS, 1);
    }
}
