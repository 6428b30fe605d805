/*
 * An abstract frame layout whose subclasses redraw from a list of daily forecasts each time
 * updateData is called, using the given time zone to place the dates.
 */
package com.sybemex.forecastsdk.ui.forecast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;

import java.util.List;
import java.util.TimeZone;

/** A view that shows a location's daily forecasts, given in the location's time zone. */
public abstract class BaseDataView extends FrameLayout {
    public BaseDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void updateData(List<DailyForecast> dailyForecasts, TimeZone timeZone);
}
