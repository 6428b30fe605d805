/*
 * Picks the product instance nearest in time to a frame.
 */
package com.bradanor.velocityweather.Utilities;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.List;

public final class ProductInstanceHelper {
    /** The instance closest to time, if it lies within timestep minutes of it; else null. */
    public static ProductInstance getNearest(List<ProductInstance> instances, ZonedDateTime time, float timestep) {
        ProductInstance nearest = null;
        // The search starts at the limit, so only instances within timestep minutes qualify; e.g.
        // timestep 5 allows 300000 ms. Because the test is <=, a later instance at an equal
        // distance replaces an earlier one.
        long best = (long) (timestep * 60000);
        for (ProductInstance instance : instances) {
            long distance = Math.abs(Duration.between(instance.date, time).toMillis());
            if (distance <= best) {
                best = distance;
                nearest = instance;
            }
        }
        return nearest;
    }
}
