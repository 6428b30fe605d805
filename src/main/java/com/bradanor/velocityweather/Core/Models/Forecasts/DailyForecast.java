/*
 * Reads a day's forecast JSON into optional daytime and nighttime periods. Each period holds its
 * validity times, temperature, precipitation probability and weather code.
 */
package com.bradanor.velocityweather.Core.Models.Forecasts;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.util.Date;

/** One day: {"daytime": {...}, "nighttime": {...}}, either may be missing. */
public class DailyForecast {
    /**
     * {"valid_begin", "valid_end", "temperature", "precipitation": {"probability"},
     * "weather_code": {"value", "text"}}.
     */
    public static class Period {
        public final Date validBegin, validEnd;
        /**
         * Keeps the offset of valid_end, which the Date in validEnd does not carry.
         */
        public final OffsetDateTime validEndExt;
        public final DataValue temperature, precipitationProbability;
        public final String weatherCodeValue, weatherCodeText;

        public Period(JSONObject json) {
            validBegin = JsonHelper.date(json, "valid_begin");
            validEnd = JsonHelper.date(json, "valid_end");
            // OffsetDateTime.parse throws DateTimeParseException when valid_end is present but has
            // no offset, so the whole model fails to build.
            validEndExt = json.has("valid_end") ? OffsetDateTime.parse(json.optString("valid_end")) : null;
            temperature = JsonHelper.value(json, "temperature");
            JSONObject precipitation = json.optJSONObject("precipitation");
            // With no precipitation object the probability stays null instead of holding an empty
            // value.
            precipitationProbability = precipitation == null ? null : JsonHelper.value(precipitation, "probability");
            JSONObject code = json.optJSONObject("weather_code");
            // Passing null as the fallback leaves a missing value or text as null, not an empty
            // string.
            weatherCodeValue = code == null ? null : code.optString("value", null);
            weatherCodeText = code == null ? null : code.optString("text", null);
        }
    }

    public final Period daytimeForecast, nighttimeForecast;

    public DailyForecast(JSONObject json) {
        // A missing key leaves the period null, so callers must check each period before use.
        daytimeForecast = json.has("daytime") ? new Period(json.optJSONObject("daytime")) : null;
        nighttimeForecast = json.has("nighttime") ? new Period(json.optJSONObject("nighttime")) : null;
    }
}
