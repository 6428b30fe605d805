/*
 * Static readers that turn pieces of the API's JSON into dates, DataValues and Google Maps
 * coordinates, returning null or an empty result instead of throwing.
 */
package com.bradanor.velocityweather.Utilities;

import com.bradanor.velocityweather.Core.DataValue;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Reading the API's JSON: times are "yyyy-MM-dd'T'HH:mm:ss'Z'" (UTC), places are [longitude, latitude]. */
public final class JsonHelper {
    public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /** The first array stored under key, searching nested objects depth-first; null if none. */
    public static JSONArray recursiveArrayForKey(JSONObject json, String key) {
        if (json == null) return null;
        JSONArray array = json.optJSONArray(key);
        // The loop stops at the first match; keys that do not hold objects recurse with null and
        // return null at once.
        for (Iterator<String> keys = json.keys(); array == null && keys.hasNext(); ) {
            array = recursiveArrayForKey(json.optJSONObject(keys.next()), key);
        }
        return array;
    }

    public static SimpleDateFormat timeFormat() {
        // Makes a new formatter on each call because SimpleDateFormat is not thread-safe; the UTC
        // zone matches the literal Z in the pattern.
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String format(Date date) {
        return timeFormat().format(date);
    }

    public static Date date(JSONObject json, String key) {
        try {
            // A missing key or a string that does not parse gives null.
            return json.has(key) ? timeFormat().parse(json.getString(key)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A value object {"value": 1.5, "units": "m"}; null when absent. */
    public static DataValue value(JSONObject json, String key) {
        JSONObject value = json.optJSONObject(key);
        // A missing value gives NaN and missing units give an empty string, through optDouble and
        // optString.
        return value == null ? null : new DataValue(value.optDouble("value"), value.optString("units"));
    }

    public static LatLng coordinate(JSONArray lonLat) {
        // Index 1 is the latitude and index 0 the longitude, e.g. [-97.5, 35.4] becomes lat 35.4,
        // lon -97.5.
        return lonLat == null ? null : new LatLng(lonLat.optDouble(1), lonLat.optDouble(0));
    }

    public static LatLng coordinate(JSONObject json) {
        return coordinate(json.optJSONArray("coordinates"));
    }

    public static List<LatLng> coordinates(JSONArray lonLats) {
        List<LatLng> points = new ArrayList<>();
        // A null array gives an empty list; an entry that is not an array adds a null point.
        for (int i = 0; lonLats != null && i < lonLats.length(); i++) points.add(coordinate(lonLats.optJSONArray(i)));
        return points;
    }
}
