/*
 * Reads one forecast model's track with its name, code, drawing colour and points.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import android.graphics.Color;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Parsers.ListParser;

import org.json.JSONObject;

import java.util.List;

/** One model's track: {"name", "code", "color": "#RRGGBB", "points": [...]}. */
public class SpaghettiPlotModel {
    public final String name;
    private final String code;
    public final int color;
    public final List<SpaghettiPlotPoint> points;

    public SpaghettiPlotModel(JSONObject json) {
        name = json.optString("name");
        // With no code key, the name also serves as the code.
        code = json.optString("code", name);
        // An absent colour gives 0, which as an Android colour int is fully transparent. A string
        // Color.parseColor cannot read throws IllegalArgumentException.
        color = json.has("color") ? Color.parseColor(json.optString("color")) : 0;
        // A missing points array gives an empty list.
        points = new ListParser<>(APIList<SpaghettiPlotPoint>::new, SpaghettiPlotPoint::new).parse(json.optJSONArray("points"));
    }

    public String getCode() {
        return code;
    }
}
