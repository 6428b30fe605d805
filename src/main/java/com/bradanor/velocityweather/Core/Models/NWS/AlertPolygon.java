/*
 * Reads an alert area and picks the colour of its outline from the alert code.
 */
package com.bradanor.velocityweather.Core.Models.NWS;

import android.graphics.Color;

import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/** An alert area: {"geometry": {"coordinates": [[lon, lat], ...]}, "code", "name", "valid_end"}. */
public class AlertPolygon {
    public final List<LatLng> points;
    public final String code, name;
    public final Date validEnd;
    /** Red for tornado (TO), orange for severe thunderstorm (SV), green for flood (FF, FA), else yellow. */
    public final int strokeColor;

    public AlertPolygon(JSONObject json) {
        JSONObject geometry = json.optJSONObject("geometry");
        // A missing geometry object passes null on to JsonHelper.coordinates instead of failing
        // here.
        points = JsonHelper.coordinates(geometry == null ? null : geometry.optJSONArray("coordinates"));
        // A missing code becomes an empty string. The startsWith checks below then never see null,
        // and the polygon falls through to yellow.
        code = json.optString("code");
        name = json.optString("name");
        validEnd = JsonHelper.date(json, "valid_end");
        // Prefixes are tested in order: TO, then SV, then any code starting with F. So SVW gives
        // orange (255, 165, 0), FA gives green and an empty code gives yellow.
        strokeColor = code.startsWith("TO") ? Color.RED : code.startsWith("SV") ? Color.rgb(255, 165, 0)
                : code.startsWith("F") ? Color.GREEN : Color.YELLOW;
    }
}
