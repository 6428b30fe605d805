/*
 * Reads a storm's past track. TropicalConeForecast extends it to read its forecast track the same
 * way.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Parsers.ListParser;

import org.json.JSONObject;

import java.util.List;

/** The past track of a storm: {"name", "points": [...]}. */
public class TropicalHistory {
    public final String name;
    public final List<TropicalCyclonePoint> points;

    public TropicalHistory(JSONObject json) {
        name = json.optString("name");
        // A missing points array gives an empty list, never null.
        points = new ListParser<>(APIList<TropicalCyclonePoint>::new, TropicalCyclonePoint::new).parse(json.optJSONArray("points"));
    }
}
