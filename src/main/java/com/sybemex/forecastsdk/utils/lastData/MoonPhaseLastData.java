/*
 * Reads and stores the last MoonPhase of each location key through LastData, under the store name
 * "MoonPhaseLastData". save passes both an old and a new key.
 */
package com.sybemex.forecastsdk.utils.lastData;

import android.content.Context;

import com.bradanor.velocityweather.Core.Models.Astronomy.MoonPhase;
import com.google.gson.reflect.TypeToken;

/** The last moon phase of each location. */
public final class MoonPhaseLastData {
    public static MoonPhase get(Context context, String key) {
        // The anonymous TypeToken subclass keeps the generic type at run time, so Gson can rebuild
        // a MoonPhase rather than a bare map.
        return LastData.get(context, "MoonPhaseLastData", key, new TypeToken<MoonPhase>() { }.getType());
    }

    public static void save(Context context, MoonPhase data, String oldKey, String newKey) {
        LastData.save(context, "MoonPhaseLastData", data, oldKey, newKey);
    }
}
