/*
 * Reads one lightning strike and gives it value equality over time, position and intensity. The
 * same strike parsed twice therefore compares equal and hashes alike.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.Date;
import java.util.Objects;

/** {"time", "coordinates", "intensity"} (kA, negative for a negative strike). */
public class LightningStrike {
    public final Date date;
    public final LatLng coordinate;
    public final double intensity;

    public LightningStrike(JSONObject json) {
        date = JsonHelper.date(json, "time");
        coordinate = JsonHelper.coordinate(json);
        // A missing intensity reads as NaN from optDouble.
        intensity = json.optDouble("intensity");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LightningStrike && Objects.equals(date, ((LightningStrike) o).date)
                && Objects.equals(coordinate, ((LightningStrike) o).coordinate) && intensity == ((LightningStrike) o).intensity;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal strikes land in the same
        // hash bucket.
        return Objects.hash(date, coordinate, intensity);
    }
}
