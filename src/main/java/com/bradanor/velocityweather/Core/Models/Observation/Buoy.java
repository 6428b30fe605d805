/*
 * Reads a buoy report into an identifier, a position and six measured values. Ship extends it to
 * add a report time.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/** A buoy report: {"id", "coordinates", "temperature", "wind_speed", "wave_height", "wave_dominant_period", "water_temperature", "pressure"} (values as {"value", "units"}). */
public class Buoy {
    public final String identifier;
    public final LatLng coordinate;
    public final DataValue temperature, windSpeed, waveHeight, waveDomPeriod, waterTemperature, pressure;

    /**
     * Ship calls this constructor before anything else, so any field added here is also read for
     * ship reports.
     */
    public Buoy(JSONObject json) {
        identifier = json.optString("id");
        coordinate = JsonHelper.coordinate(json);
        temperature = JsonHelper.value(json, "temperature");
        windSpeed = JsonHelper.value(json, "wind_speed");
        waveHeight = JsonHelper.value(json, "wave_height");
        waveDomPeriod = JsonHelper.value(json, "wave_dominant_period");
        waterTemperature = JsonHelper.value(json, "water_temperature");
        pressure = JsonHelper.value(json, "pressure");
    }
}
