/*
 * Reads one METAR observation: its raw text, reporting station, measured values, weather code,
 * issue time and day/night flag. METARRequest parses the data array of its answer into a list of
 * these.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Sensor;
import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONObject;

import java.util.Date;

/**
 * A METAR: {"raw_metar", "station", "temperature", "wind": {"speed", "speed_units", "dir",
 * "dir_units"}, "weather_code": {"value", "text"}, "pressure", "issuetime", "daylight"}.
 */
public class Condition {
    public final String rawMetar;
    public final Sensor station;
    public final DataValue temperature, windSpeed, windDirection, pressure;
    public final String weatherCodeValue, weatherCodeText;
    public final Date issueTime;
    public final boolean daylight;

    public Condition(JSONObject json) {
        rawMetar = json.optString("raw_metar");
        // station is null when the key is absent. When the key is present, its object is parsed as
        // a Sensor.
        station = json.has("station") ? new Sensor(json.optJSONObject("station")) : null;
        temperature = JsonHelper.value(json, "temperature");
        JSONObject wind = json.optJSONObject("wind");
        // Wind comes as separate number and unit keys, so these DataValues are built here rather
        // than through JsonHelper.value. With no wind object both values are null, and a missing
        // speed or dir reads as NaN from optDouble.
        windSpeed = wind == null ? null : new DataValue(wind.optDouble("speed"), wind.optString("speed_units"));
        windDirection = wind == null ? null : new DataValue(wind.optDouble("dir"), wind.optString("dir_units"));
        pressure = JsonHelper.value(json, "pressure");
        JSONObject code = json.optJSONObject("weather_code");
        // The null fallback keeps an absent code apart from an empty one.
        weatherCodeValue = code == null ? null : code.optString("value", null);
        weatherCodeText = code == null ? null : code.optString("text", null);
        issueTime = JsonHelper.date(json, "issuetime");
        // A missing daylight flag reads as false.
        daylight = json.optBoolean("daylight");
    }
}
