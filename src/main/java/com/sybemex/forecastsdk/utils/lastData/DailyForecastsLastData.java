/*
 * Fixes the store name and the list type for LastData, so callers pass only a context and the
 * location's keys.
 */
package com.sybemex.forecastsdk.utils.lastData;

import android.content.Context;

import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The last daily forecasts of each location. */
public final class DailyForecastsLastData {
    public static List<DailyForecast> get(Context context, String key) {
        // The TypeToken subclass keeps the list's element type, which List.class would lose, so
        // Gson builds DailyForecast objects and not maps.
        return LastData.get(context, "DailyForecastsLastData", key, new TypeToken<List<DailyForecast>>() { }.getType());
    }

    public static void save(Context context, List<DailyForecast> data, String oldKey, String newKey) {
        LastData.save(context, "DailyForecastsLastData", data, oldKey, newKey);
    }
}
