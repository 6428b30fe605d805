/*
 * Reads one earthquake event: identifier, position, magnitude, depth and issue time.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.Date;

/** {"id", "coordinates", "magnitude", "depth", "issuetime"}. */
public class Earthquake {
    public final String identifier;
    public final LatLng coordinate;
    public final DataValue magnitude, depth;
    public final Date issueTime;

    public Earthquake(JSONObject json) {
        // A missing id becomes an empty string.
        identifier = json.optString("id");
        coordinate = JsonHelper.coordinate(json);
        magnitude = JsonHelper.value(json, "magnitude");
        depth = JsonHelper.value(json, "depth");
        issueTime = JsonHelper.date(json, "issuetime");
    }
}
