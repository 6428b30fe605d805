/*
 * Builds a place from JSON and works out, once at construction, a display name that joins its
 * non-empty city, state and country.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import android.text.TextUtils;

import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A place: {"city", "state", "country", "coordinates"}. */
public class Placemark {
    public final String city, state, country, fullName;
    public final LatLng coordinate;

    public Placemark(JSONObject json) {
        city = json.optString("city");
        state = json.optString("state");
        country = json.optString("country");
        coordinate = JsonHelper.coordinate(json);
        List<String> parts = new ArrayList<>();
        // optString turns missing keys into empty strings, so empty parts are skipped to keep
        // stray separators out. For example, city Springfield, no state and country US give
        // "Springfield, US".
        for (String part : new String[]{city, state, country}) if (!TextUtils.isEmpty(part)) parts.add(part);
        fullName = TextUtils.join(", ", parts);
    }
}
