/*
 * Reads one time step of a map product and parses its timestamp.
 */
package com.bradanor.velocityweather.Core.Models;

import org.json.JSONObject;

import java.time.ZonedDateTime;

/** One time of a map product: {"time": "...Z", "issue_time": "...Z" (forecast products only)}. */
public class ProductInstance {
    public final String time;
    public final ZonedDateTime date;
    public final String issueTime;

    public ProductInstance(JSONObject json) {
        time = json.optString("time");
        // Parsing happens in the constructor, so a missing or malformed time throws
        // DateTimeParseException here.
        date = ZonedDateTime.parse(time);
        // Stays null when the object has no issue_time key.
        issueTime = json.optString("issue_time", null);
    }

    @Override
    public String toString() {
        return time;
    }
}
