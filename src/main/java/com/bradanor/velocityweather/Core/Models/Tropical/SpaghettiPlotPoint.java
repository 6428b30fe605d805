/*
 * Reads one point of a model track: its position and time.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.Date;

/** {"coordinates", "time"}. */
public class SpaghettiPlotPoint {
    public final LatLng coordinate;
    public final Date time;

    /**
     * Only these two keys are read; anything else in the object is ignored.
     */
    public SpaghettiPlotPoint(JSONObject json) {
        coordinate = JsonHelper.coordinate(json);
        time = JsonHelper.date(json, "time");
    }
}
