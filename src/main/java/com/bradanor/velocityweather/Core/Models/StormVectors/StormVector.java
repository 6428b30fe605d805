/*
 * Reads one storm cell with its measured values and, when given, the fan for its projected track.
 * The nested Fan turns the fan's JSON arrays into map coordinates. The outer class builds a
 * compass label from the direction value and a title from type and identifier.
 */
package com.bradanor.velocityweather.Core.Models.StormVectors;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.bradanor.velocityweather.Utilities.UnitConverter;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.List;

/**
 * A storm cell and its projected track: {"id", "type", "coordinates", "direction", "speed",
 * "max_reflectivity", "vil", "bti", "shear_rate", "height", "top", "hail", "severe_hail",
 * "hail_size", "fan": {"arrow", "polygon", "left", "from", "right"}}.
 */
public class StormVector {
    /** The arrow along the track and the cone of possible positions within the hour. */
    public static class Fan {
        /**
         * Point lists for drawing the track arrow and the cone outline.
         */
        public final List<LatLng> arrowPoints, polygonPoints;
        /**
         * Single points: the cone's two outer corners and the point the track starts from.
         */
        public final LatLng leftConePoint, fromPoint, rightConePoint;

        /**
         * Expects a non-null object; StormVector calls it only when the fan key is present.
         */
        public Fan(JSONObject json) {
            arrowPoints = JsonHelper.coordinates(json.optJSONArray("arrow"));
            polygonPoints = JsonHelper.coordinates(json.optJSONArray("polygon"));
            leftConePoint = JsonHelper.coordinate(json.optJSONArray("left"));
            fromPoint = JsonHelper.coordinate(json.optJSONArray("from"));
            rightConePoint = JsonHelper.coordinate(json.optJSONArray("right"));
        }
    }

    /**
     * A missing id becomes an empty string.
     */
    public final String identifier, type;
    public final LatLng coordinate;
    public final Fan fan;
    public final DataValue direction, speed, maxReflectivity, vil, shearRate, height, top, hail, severeHail, hailSize;
    public final double bti;

    public StormVector(JSONObject json) {
        identifier = json.optString("id");
        // A missing type stays null rather than becoming empty.
        type = json.optString("type", null);
        coordinate = JsonHelper.coordinate(json);
        // fan is null when the key is absent, so code that reads fan must check for null first.
        fan = json.has("fan") ? new Fan(json.optJSONObject("fan")) : null;
        direction = JsonHelper.value(json, "direction");
        speed = JsonHelper.value(json, "speed");
        maxReflectivity = JsonHelper.value(json, "max_reflectivity");
        vil = JsonHelper.value(json, "vil");
        shearRate = JsonHelper.value(json, "shear_rate");
        height = JsonHelper.value(json, "height");
        top = JsonHelper.value(json, "top");
        hail = JsonHelper.value(json, "hail");
        severeHail = JsonHelper.value(json, "severe_hail");
        hailSize = JsonHelper.value(json, "hail_size");
        // A missing bti reads as 0 rather than NaN.
        bti = json.optDouble("bti", 0);
    }

    /** The compass direction the storm moves towards, e.g. "NE". */
    public String getWindDirectionDescription() {
        // Passes the direction's source value in degrees to UnitConverter.degreesToCompass. No
        // direction gives an empty string.
        return direction == null ? "" : UnitConverter.degreesToCompass(direction.getSourceValue());
    }

    public String getTitle() {
        // Joins type and identifier with one space, so type "cell" and id "12" give "cell 12".
        return type + " " + identifier;
    }
}
