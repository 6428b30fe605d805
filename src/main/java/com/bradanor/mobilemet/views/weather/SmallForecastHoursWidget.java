/*
 * Overrides three ForecastWidget methods to give this widget's class literal, the shared forecast
 * layout and an hourly-forecast model for each widget ID.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.widgets.SmallForecastHoursWidgetConfigActivity;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

/** The small home-screen widget with the next hours of its place. */
public class SmallForecastHoursWidget extends ForecastWidget {
    @Override
    public Class<?> getClazz() {
        return SmallForecastHoursWidget.class;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_forecast;
    }

    @Override
    public ForecastWidgetModel getWidgetModel(Context context, int widgetID, RemoteViews rv) {
        // An hourly-forecast model with 3 as the last argument, against 6 in the midi hours
        // widget, tied to the small hours config activity.
        return new ForecastDataWidgetModel(context, widgetID, rv, SmallForecastHoursWidgetConfigActivity.class, BSWeatherLocationModel.BSWeatherType.HOURLY_FORECAST, 3);
    }
}
