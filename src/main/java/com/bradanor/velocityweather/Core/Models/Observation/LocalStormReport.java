/*
 * Reads one local storm report: where it happened, in which city, what kind it was and when it was
 * issued.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.Date;

/** {"coordinates", "city", "type", "issuetime"}. */
public class LocalStormReport {
    public final LatLng coordinate;
    public final String city, type;
    public final Date issueTime;

    public LocalStormReport(JSONObject json) {
        coordinate = JsonHelper.coordinate(json);
        // A missing city or type becomes an empty string.
        city = json.optString("city");
        type = json.optString("type");
        issueTime = JsonHelper.date(json, "issuetime");
    }
}
