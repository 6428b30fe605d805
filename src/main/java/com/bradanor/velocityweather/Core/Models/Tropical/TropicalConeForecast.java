/*
 * Reads a storm's forecast track and cone. It reuses TropicalHistory for the name and track
 * points, then adds the motion values and the cone outline.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.List;

/** The forecast track and cone of a storm: {"name", "pressure", "speed", "direction", "points", "polygon"}. */
public class TropicalConeForecast extends TropicalHistory {
    public final DataValue pressure, speed, direction;
    public final List<LatLng> polygonPoints;

    public TropicalConeForecast(JSONObject json) {
        // TropicalHistory reads name and points from the same object first.
        super(json);
        pressure = JsonHelper.value(json, "pressure");
        speed = JsonHelper.value(json, "speed");
        direction = JsonHelper.value(json, "direction");
        // A flat list of the cone outline's vertices.
        polygonPoints = JsonHelper.coordinates(json.optJSONArray("polygon"));
    }
}
