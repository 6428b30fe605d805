/*
 * Fixes the store name and the Condition type for LastData, so callers pass only a context and the
 * location's keys.
 */
package com.sybemex.forecastsdk.utils.lastData;

import android.content.Context;

import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.google.gson.reflect.TypeToken;

/** The last current conditions of each location. */
public final class ConditionLastData {
    public static Condition get(Context context, String key) {
        // The anonymous TypeToken subclass carries the type Gson builds from the stored JSON.
        return LastData.get(context, "ConditionLastData", key, new TypeToken<Condition>() { }.getType());
    }

    public static void save(Context context, Condition data, String oldKey, String newKey) {
        LastData.save(context, "ConditionLastData", data, oldKey, newKey);
    }
}
