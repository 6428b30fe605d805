/*
 * Reads an observing station from JSON. Condition builds one of these for the station behind a
 * METAR.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/** An observing station: {"id", "name", "coordinates", "priority"} (a lower priority shows sooner). */
public class Sensor {
    public final String identifier, name;
    public final LatLng coordinate;
    public final float priority;

    public Sensor(JSONObject json) {
        identifier = json.optString("id");
        // A missing name stays null, unlike identifier, which falls back to an empty string.
        name = json.optString("name", null);
        coordinate = JsonHelper.coordinate(json);
        // A missing priority reads as 0.
        priority = (float) json.optDouble("priority", 0);
    }
}
