/*
 * Reads one NWS alert from JSON into final fields.
 */
package com.bradanor.velocityweather.Core.Models.NWS;

import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONObject;

import java.util.Date;

/** An NWS alert at a point: {"text", "code", "type", "valid_end"}. */
public class Alert {
    public final String text, code, type;
    public final Date validEnd;

    public Alert(JSONObject json) {
        // A missing text, code or type becomes an empty string, never null.
        text = json.optString("text");
        code = json.optString("code");
        type = json.optString("type");
        validEnd = JsonHelper.date(json, "valid_end");
    }
}
