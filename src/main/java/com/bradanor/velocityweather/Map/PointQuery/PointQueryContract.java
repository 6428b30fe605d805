/*
 * Implemented by callers of TileProductPointQuery.getPointQuery, which calls exactly one of the
 * two methods per request.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;

/** What a layer's point query hands back: the product's value at the point, or that it has none. */
public interface PointQueryContract {
    interface Callback {
        void onPointQueryLoaded(PointQuery pointQuery);

        void onDataNotAvailable();
    }
}
