/*
 * A static entry point that hands out one shared instance of each method group, created once when
 * the class loads, plus a factory for product-instance requests. Callers get requests from the
 * groups and send them themselves; nothing is sent here.
 */
package com.bradanor.velocityweather.Core;

import com.bradanor.velocityweather.Core.Methods.APIAstronomy;
import com.bradanor.velocityweather.Core.Methods.APINWSAlerts;
import com.bradanor.velocityweather.Core.Methods.APIObservation;
import com.bradanor.velocityweather.Core.Methods.APIPointForecast;
import com.bradanor.velocityweather.Core.Methods.APIPointQuery;
import com.bradanor.velocityweather.Core.Methods.APIStormVectors;
import com.bradanor.velocityweather.Core.Methods.APITropical;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;

import java.time.ZonedDateTime;

/**
 * The weather data API, by group. Each method returns a request; executeAsync sends it, signed by
 * SDKConfiguration's client, to the API hosts.
 */
public final class VelocityWeatherAPI {
    /**
     * Every caller shares these group objects for the life of the process, so any state a group
     * keeps is shared as well.
     */
    private static final APITropical TROPICAL = new APITropical();
    private static final APIObservation OBSERVATION = new APIObservation();
    private static final APINWSAlerts NWS_ALERTS = new APINWSAlerts();
    private static final APIAstronomy ASTRONOMY = new APIAstronomy();
    private static final APIPointForecast POINT_FORECAST = new APIPointForecast();
    private static final APIPointQuery POINT_QUERY = new APIPointQuery();
    private static final APIStormVectors STORM_VECTORS = new APIStormVectors();

    /**
     * Each getter returns the same object every time, so results can be compared by identity.
     */
    public static APITropical tropical() {
        return TROPICAL;
    }

    public static APIObservation observation() {
        return OBSERVATION;
    }

    public static APINWSAlerts nwsAlerts() {
        return NWS_ALERTS;
    }

    public static APIAstronomy astronomy() {
        return ASTRONOMY;
    }

    public static APIPointForecast pointForecast() {
        return POINT_FORECAST;
    }

    public static APIPointQuery pointQuery() {
        return POINT_QUERY;
    }

    public static APIStormVectors stormVectors() {
        return STORM_VECTORS;
    }

    /** The times of a map product from start to end (either may be null), newest first, at most limit. */
    public static ProductInstancesRequest productInstances(String code, String config, int limit, ZonedDateTime start, ZonedDateTime end) {
        // Each call builds a new request, so two callers never share a request or its cancel.
        return new ProductInstancesRequest(code, config, limit, start, end);
    }
}
