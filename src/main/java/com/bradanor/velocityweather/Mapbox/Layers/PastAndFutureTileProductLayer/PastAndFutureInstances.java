/*
 * A plain holder that the two instances callbacks write to under its lock.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.List;

/**
 * The instances of a past and future product gathered by DispatchRunnable type 9: the past
 * product's first, then the forecast's, and the forecast's issue time (forecastIssuedTime), which
 * the frames of the forecast are requested with.
 */
public class PastAndFutureInstances {
    /**
     * Must be set to a mutable list before either callback runs, because both add to it in place.
     */
    public List<ProductInstance> boundaryProductInstances;
    /**
     * Stays null when the forecast reports no data.
     */
    public String forecastIssuedTime;
}
