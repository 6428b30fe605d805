/*
 * Reads one fix of a reconnaissance flight: position, altitude, wind speed and time.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.Date;

/** {"coordinates", "altitude", "wind_speed", "time"}. */
public class HurricaneHunterPoint {
    public final LatLng coordinate;
    public final DataValue altitude, windSpeed;
    public final Date time;

    /**
     * No equals or hashCode is defined, so HurricaneHunter.containsPoint matches a point only as
     * the same instance.
     */
    public HurricaneHunterPoint(JSONObject json) {
        coordinate = JsonHelper.coordinate(json);
        altitude = JsonHelper.value(json, "altitude");
        windSpeed = JsonHelper.value(json, "wind_speed");
        time = JsonHelper.date(json, "time");
    }
}
