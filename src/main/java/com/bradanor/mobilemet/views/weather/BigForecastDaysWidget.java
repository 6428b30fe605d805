/*
 * Sets up ForecastWidget for the big daily widget. It uses the shared widget_forecast layout and a
 * ForecastDataWidgetModel that refreshes DAILY_FORECAST. Tapping it opens
 * BigForecastDaysWidgetConfigActivity.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.widgets.BigForecastDaysWidgetConfigActivity;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

/** The big home-screen widget with the next days of its place. */
public class BigForecastDaysWidget extends ForecastWidget {
    @Override
    public Class<?> getClazz() {
        return BigForecastDaysWidget.class;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_forecast;
    }

    @Override
    public ForecastWidgetModel getWidgetModel(Context context, int widgetID, RemoteViews rv) {
        // Lists at most 7 days, the most of any days widget (midi 5, small 3); fewer show if the
        // forecast is shorter.
        return new ForecastDataWidgetModel(context, widgetID, rv, BigForecastDaysWidgetConfigActivity.class, BSWeatherLocationModel.BSWeatherType.DAILY_FORECAST, 7);
    }
}
