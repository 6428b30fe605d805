/*
 * Reads one point of a storm track: position, classification, winds, kind of point, time and the
 * cone's edge points at that place.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * A track point: {"coordinates", "classification": {"value": "H1", "text": "Hurricane 1"},
 * "wind_max_sustained", "wind_gust", "type", "time", "end_points"}. type is 0 for a past
 * position, 1 for the current one and 2 for a forecast one; end_points are the cone's edges there.
 */
public class TropicalCyclonePoint {
    public final LatLng coordinate;
    public final String classificationText, classificationValue;
    public final DataValue windMaxSustained, windGust;
    public final int type;
    public final Date time;
    public final List<LatLng> endPoints;

    /**
     * TropicalHistory and TropicalConeForecast both build their track points with this constructor
     * through ListParser.
     */
    public TropicalCyclonePoint(JSONObject json) {
        coordinate = JsonHelper.coordinate(json);
        JSONObject classification = json.optJSONObject("classification");
        // With no classification object, both strings are empty, never null.
        classificationValue = classification == null ? "" : classification.optString("value");
        classificationText = classification == null ? "" : classification.optString("text");
        windMaxSustained = JsonHelper.value(json, "wind_max_sustained");
        windGust = JsonHelper.value(json, "wind_gust");
        // A missing type reads as 0, the same value as a past position.
        type = json.optInt("type");
        time = JsonHelper.date(json, "time");
        endPoints = JsonHelper.coordinates(json.optJSONArray("end_points"));
    }
}
