/*
 * Reads sunrise and sunset times from JSON into final fields.
 */
package com.bradanor.velocityweather.Core.Models.Astronomy;

import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONObject;

import java.util.Date;

/** {"sunrise", "sunset"}; both missing during polar day or night. */
public class SunEvents {
    public final Date sunrise, sunset;

    public SunEvents(JSONObject json) {
        // Each time is read separately, so one can be present while the other is missing.
        sunrise = JsonHelper.date(json, "sunrise");
        sunset = JsonHelper.date(json, "sunset");
    }
}
