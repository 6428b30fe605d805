/*
 * Reads one wind-shear marker: its position and its tilt.
 */
package com.bradanor.velocityweather.Core.Models;

import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/** A wind-shear marker: {"coordinates": [lon, lat], "tilt": 3.1}. */
public class ShearMarker {
    public final LatLng coordinate;
    public final double tilt;

    public ShearMarker(JSONObject json) {
        coordinate = JsonHelper.coordinate(json);
        // A missing tilt reads as NaN.
        tilt = json.optDouble("tilt");
    }
}
