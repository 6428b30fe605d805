/*
 * Reads the value of a map product sampled at one point, keeping product, config and time as raw
 * strings.
 */
package com.bradanor.velocityweather.Core.Models.PointQuery;

import com.bradanor.velocityweather.Core.DataValue;

import org.json.JSONObject;

/** The value of a map product at a point: {"product", "config", "time", "value"}. */
public class PointQuery {
    public final String product, config, time;
    public final DataValue value;

    public PointQuery(JSONObject json) {
        product = json.optString("product");
        config = json.optString("config");
        time = json.optString("time");
        value = com.bradanor.velocityweather.Utilities.JsonHelper.value(json, "value");
    }

    public String getDescription() {
        // Gives an empty string instead of failing when the answer had no value.
        return value == null ? "" : value.getDescription();
    }
}
