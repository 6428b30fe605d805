/*
 * Reads a moon-phase JSON object into final fields.
 */
package com.bradanor.velocityweather.Core.Models.Astronomy;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONObject;

import java.util.Date;

/** {"date", "name", "illumination", "age"} (age in days since the new moon). */
public class MoonPhase {
    public final Date date;
    public final String name;
    public final DataValue illumination;
    public final double age;

    public MoonPhase(JSONObject json) {
        date = JsonHelper.date(json, "date");
        name = json.optString("name");
        illumination = JsonHelper.value(json, "illumination");
        // optDouble gives NaN when "age" is missing.
        age = json.optDouble("age");
    }
}
