/*
 * Overrides three ForecastWidget methods to give this widget's class literal, the shared forecast
 * layout and a daily-forecast model for each widget ID.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.widgets.MidiForecastDaysWidgetConfigActivity;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

/** The midi home-screen widget with the next days of its place. */
public class MidiForecastDaysWidget extends ForecastWidget {
    @Override
    public Class<?> getClazz() {
        return MidiForecastDaysWidget.class;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_forecast;
    }

    @Override
    public ForecastWidgetModel getWidgetModel(Context context, int widgetID, RemoteViews rv) {
        // A new model on each call, tied to the midi days config activity, with 5 as the last
        // argument where the small days widget passes 3.
        return new ForecastDataWidgetModel(context, widgetID, rv, MidiForecastDaysWidgetConfigActivity.class, BSWeatherLocationModel.BSWeatherType.DAILY_FORECAST, 5);
    }
}
