/*
 * Reads one reconnaissance flight and its track points, using the shared ListParser for the
 * points.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Parsers.ListParser;

import org.json.JSONObject;

import java.util.List;

/** A reconnaissance flight: {"aircraft_id", "points": [...]}. */
public class HurricaneHunter {
    public final String aircraftId;
    public final List<HurricaneHunterPoint> points;

    public HurricaneHunter(JSONObject json) {
        aircraftId = json.optString("aircraft_id");
        // ListParser returns an empty list when points is missing, so points is never null.
        points = new ListParser<>(APIList<HurricaneHunterPoint>::new, HurricaneHunterPoint::new).parse(json.optJSONArray("points"));
    }

    public boolean containsPoint(HurricaneHunterPoint point) {
        // Uses the list's contains, which relies on equals. HurricaneHunterPoint defines no equals
        // of its own.
        return points.contains(point);
    }
}
