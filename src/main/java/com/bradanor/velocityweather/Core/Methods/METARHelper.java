/*
 * Static shortcuts that build a METARRequest for the nearest report to a coordinate.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.Requests.METARRequest;
import com.google.android.gms.maps.model.LatLng;

public final class METARHelper {
    /** The current conditions at a place: the nearest METAR of the last two hours. */
    public static METARRequest getMETAR(LatLng coordinate) {
        // 120 minutes makes the two-hour default.
        return getMETAR(coordinate, 120);
    }

    /** The nearest METAR no older than maxAge minutes. */
    public static METARRequest getMETAR(LatLng coordinate, int maxAge) {
        return new METARRequest(coordinate, maxAge);
    }
}
