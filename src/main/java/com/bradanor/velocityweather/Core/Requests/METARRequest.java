/*
 * Asks for the nearest METAR around a coordinate, with the lookup running on its own worker thread
 * instead of as one call. Each radius search is a separate request made by withinRadius, reusing
 * this request's product path and parser. Outcomes reach the caller's callback through
 * handleResult or handleError, and both pass through AbstractOperation.deliverer.
 */
package com.bradanor.velocityweather.Core.Requests;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.AbstractOperation;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Parsers.ListParser;
import com.google.android.gms.maps.model.LatLng;

import app.tasks.DispatchRunnable;

/**
 * The nearest METAR with a temperature, no older than maxAge minutes: MetarRadiusTask searches
 * ever wider radii (km) and leaves its findings here. Answer: {"metars": {"data": [...]}}, nearest first.
 */
public class METARRequest extends TextProductRequest<Condition> {
    /**
     * The centre of every radius search; withinRadius reads its latitude and longitude.
     */
    public final LatLng coordinate;
    /**
     * Sent as max_age with every radius request.
     */
    public final int maxAge;
    /**
     * These fields are volatile, so a write from the worker thread is seen by other threads
     * without locking.
     */
    public volatile Condition foundCondition;
    /** The nearest METAR found, used when none has a temperature. */
    public volatile Condition fallbackCondition;
    public volatile Error lastError;

    public METARRequest(LatLng coordinate, int maxAge) {
        // The base request carries no parameters; each radius search builds its own through
        // withinRadius.
        super("reports/metar/nearest.json", null, new ListParser<>(APIList<Condition>::new, Condition::new));
        this.coordinate = coordinate;
        this.maxAge = maxAge;
    }

    /** The request for the METARs within radius km. */
    public TextProductRequest<APIList<Condition>> withinRadius(float radius) {
        // Each call makes a new request that shares product and parser, so radii can be tried one
        // after another. For example, radius 50 sends lat, lon, radius=50 and max_age.
        return new TextProductRequest<>(product, new APIParameters("lat", coordinate.latitude).put("lon", coordinate.longitude)
                .put("radius", radius).put("max_age", maxAge), parser);
    }

    /** Searches at 25, 50, 75 and 100 km until a METAR with a temperature turns up. */
    @Override
    public void executeAsync(@NonNull final APICallback<Condition> callback) {
        // Starts a plain Thread, so the calling thread returns at once. DispatchRunnable receives
        // this request, the callback and 6.
        new Thread(new DispatchRunnable(this, callback, 6)).start();
    }

    public void handleResult(APICallback<Condition> callback, Condition condition) {
        // Sends the condition through AbstractOperation.deliverer rather than calling the callback
        // directly.
        AbstractOperation.deliverer(callback).onResponse(condition);
    }

    public void handleError(APICallback<Condition> callback, Error error) {
        // Errors take the same deliverer path as results.
        AbstractOperation.deliverer(callback).onError(error);
    }
}
