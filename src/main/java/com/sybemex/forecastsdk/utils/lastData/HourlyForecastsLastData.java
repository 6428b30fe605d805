/*
 * Fixes the store name and the list type for LastData, so callers pass only a context and the
 * location's keys.
 */
package com.sybemex.forecastsdk.utils.lastData;

import android.content.Context;

import com.bradanor.velocityweather.Core.Models.Forecasts.HourlyForecast;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The last hourly forecasts of each location. */
public final class HourlyForecastsLastData {
    public static List<HourlyForecast> get(Context context, String key) {
        // The TypeToken subclass keeps the list's element type, which List.class would lose, so
        // Gson builds HourlyForecast objects and not maps.
        return LastData.get(context, "HourlyForecastsLastData", key, new TypeToken<List<HourlyForecast>>() { }.getType());
    }

    public static void save(Context context, List<HourlyForecast> data, String oldKey, String newKey) {
        LastData.save(context, "HourlyForecastsLastData", data, oldKey, newKey);
    }
}
