/*
 * Reads one hour's forecast JSON into final fields, with nested objects that are optional.
 */
package com.bradanor.velocityweather.Core.Models.Forecasts;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONObject;

import java.util.Date;

/** One hour: {"valid_begin", "valid_end", "temperature", "precipitation": {"probability"}, "weather_code", "daylight"}. */
public class HourlyForecast {
    public final Date validBegin, validEnd;
    public final DataValue temperature, precipitationProbability;
    public final String weatherCodeValue, weatherCodeText;
    public final boolean daylight;

    public HourlyForecast(JSONObject json) {
        validBegin = JsonHelper.date(json, "valid_begin");
        validEnd = JsonHelper.date(json, "valid_end");
        temperature = JsonHelper.value(json, "temperature");
        JSONObject precipitation = json.optJSONObject("precipitation");
        // Without a precipitation object this stays null.
        precipitationProbability = precipitation == null ? null : JsonHelper.value(precipitation, "probability");
        JSONObject code = json.optJSONObject("weather_code");
        weatherCodeValue = code == null ? null : code.optString("value", null);
        // Missing code fields stay null rather than empty.
        weatherCodeText = code == null ? null : code.optString("text", null);
        // optBoolean gives false when "daylight" is missing or not a boolean.
        daylight = json.optBoolean("daylight");
    }
}
