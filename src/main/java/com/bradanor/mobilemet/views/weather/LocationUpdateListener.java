/*
 * Listens for location-model events for one widget and reacts only to a timezone update. On that
 * event it stores the place's timezone and coordinates in that widget's preferences file and then
 * asks the widget model for fresh weather, ignoring the result.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybemex.forecastsdk.models.BSCoreLocationModelListener;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

import java.util.TimeZone;

public final class LocationUpdateListener implements BSCoreLocationModelListener {
    public final ForecastWidgetModel widgetModel;
    public final Context context;
    public final BSWeatherLocationModel location;

    public LocationUpdateListener(final ForecastWidgetModel widgetModel, final Context context, BSWeatherLocationModel location) {
        this.widgetModel = widgetModel;
        this.context = context;
        this.location = location;
    }

    @Override
    public final void locationChanged() {

    }

    @Override
    public final void locationNameChanged() {

    }

    @Override
    public final void didUpdateTimezone() {
        // With no location nothing is stored, but updateWeather below still runs.
        if (this.location != null) {
            TimeZone timezone = this.location.getTimezone();

            StringBuilder prefName = new StringBuilder("WeatherWidget").append('_');
            // Builds "WeatherWidget_<widgetID>", the file ForecastWidget.onDeleted clears.
            String preferenceName = prefName.append(widgetModel.widgetID).toString();
            SharedPreferences prefs = this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            if (timezone != null) {
                editor.putString("values_place_zone", timezone.getID());
            } else {
                // A missing timezone is stored as an empty string rather than leaving the previous
                // value.
                editor.putString("values_place_zone", "");
            }

            // Coordinates are stored as strings, not as float or long preferences.
            editor.putString("values_place_latitude", String.valueOf(this.location.getLatitude()));
            editor.putString("values_place_longitude", String.valueOf(this.location.getLongitude()));
            editor.putBoolean("values_default", widgetModel.isDefLocation);
            editor.apply();
        }

        // NoOpHandler discards the outcome, so no error view or queue step follows from this
        // update.
        widgetModel.updateWeather(this.context, new app.tilecache.NoOpHandler());
    }
}
