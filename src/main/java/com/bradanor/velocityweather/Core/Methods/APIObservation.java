/*
 * Builds the observation requests. Most of them parse into a plain APIList of one item type
 * through the list helper; single-station METARs and shear markers use their own parsers.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Sensor;
import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.Observation.Earthquake;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Models.Observation.LocalStormReport;
import com.bradanor.velocityweather.Core.Models.Observation.Ship;
import com.bradanor.velocityweather.Core.Models.ShearMarker;
import com.bradanor.velocityweather.Core.Models.ShearMarkerArray;
import com.bradanor.velocityweather.Core.Parsers.ListParser;
import com.bradanor.velocityweather.Core.Parsers.ObjectParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import java.time.ZonedDateTime;
import java.util.Date;

/** Observations: lightning, METARs and their stations, buoys, ships, earthquakes, storm reports, shear markers. */
public class APIObservation {
    /**
     * Shared shape of every list product here: the product path, optional parameters, and a
     * constructor for each item.
     */
    private static <T> TextProductRequest<APIList<T>> list(String product, APIParameters parameters, java.util.function.Function<org.json.JSONObject, T> item) {
        return new TextProductRequest<>(product, parameters, new ListParser<>(APIList<T>::new, item));
    }

    /** Strikes inside the box with corners farLeft (north-west) and nearRight (south-east), from start to end. */
    public TextProductRequest<APIList<LightningStrike>> getLightningStrikes(LatLng farLeft, LatLng nearRight, ZonedDateTime start, ZonedDateTime end) {
        // Sends the box as n, w, s, e from the two corners. Going through toInstant means the time
        // zone of start and end does not change the instant that is sent.
        return list("reports/lightning/box.json", new APIParameters("n", farLeft.latitude).put("w", farLeft.longitude)
                .put("s", nearRight.latitude).put("e", nearRight.longitude)
                .put("start", JsonHelper.format(Date.from(start.toInstant()))).put("end", JsonHelper.format(Date.from(end.toInstant()))), LightningStrike::new);
    }

    /** The latest METAR of one station. */
    public TextProductRequest<Condition> getMETAR(String stationId) {
        // One station, parsed as a single Condition rather than a list.
        return new TextProductRequest<>("reports/metar/station.json", new APIParameters("id", stationId), new ObjectParser<>(Condition::new));
    }

    /** The METAR stations. */
    public TextProductRequest<APIList<Sensor>> getSensors() {
        // No parameters; the full list comes back, merged across pages.
        return list("reports/metar/stations.json", null, Sensor::new);
    }

    public TextProductRequest<APIList<Buoy>> getBuoys() {
        return list("reports/buoy/all.json", null, Buoy::new);
    }

    public TextProductRequest<APIList<Ship>> getShips() {
        return list("reports/ship/all.json", null, Ship::new);
    }

    /** Earthquakes of the last maxAge hours. */
    public TextProductRequest<APIList<Earthquake>> getEarthquakes(int maxAge) {
        // maxAge is sent unchanged as max_age.
        return list("reports/earthquake/all.json", new APIParameters("max_age", maxAge), Earthquake::new);
    }

    public TextProductRequest<APIList<LocalStormReport>> getLocalStormReports(Date start, Date end) {
        // Both bounds are sent in the same full time format.
        return list("reports/lsr/all.json", new APIParameters("start", JsonHelper.format(start)).put("end", JsonHelper.format(end)), LocalStormReport::new);
    }

    public TextProductRequest<ShearMarkerArray> getShearMarkers() {
        // Uses ShearMarkerArray instead of the generic APIList.
        return new TextProductRequest<>("reports/shear/all.json", null, new ListParser<>(ShearMarkerArray::new, ShearMarker::new));
    }
}
