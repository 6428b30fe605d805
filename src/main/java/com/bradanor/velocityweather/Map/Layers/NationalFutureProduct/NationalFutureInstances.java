/*
 * Holds the results of the two instance requests made for one national forecast load.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.ArrayList;

/** What the two requests of a NationalFutureProductInstancesLoader brought. */
public final class NationalFutureInstances {
    /**
     * NationalBoundaryInstancesCallback adds to this with addAll, so it must already hold a list
     * before that callback runs.
     */
    public ArrayList<ProductInstance> boundaryProductInstances;
    /** The issue time of the grid product's instances; null when none came. */
    public String gridProductInstances;
}
