/*
 * Reads and stores the last SunEvents of each location key through LastData, under the store name
 * "SunEventsLastData". save passes both an old and a new key.
 */
package com.sybemex.forecastsdk.utils.lastData;

import android.content.Context;

import com.bradanor.velocityweather.Core.Models.Astronomy.SunEvents;
import com.google.gson.reflect.TypeToken;

/** The last sun events of each location. */
public final class SunEventsLastData {
    public static SunEvents get(Context context, String key) {
        // The anonymous TypeToken subclass keeps the generic type at run time, so Gson can rebuild
        // a SunEvents rather than a bare map.
        return LastData.get(context, "SunEventsLastData", key, new TypeToken<SunEvents>() { }.getType());
    }

    public static void save(Context context, SunEvents data, String oldKey, String newKey) {
        LastData.save(context, "SunEventsLastData", data, oldKey, newKey);
    }
}
