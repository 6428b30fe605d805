/*
 * Gives the animation loaders one shared source for the time window and the request factory.
 * TimeRange carries the direction, the look-back hours and an instance cap, and instancesRequest
 * builds the request for a given window.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;

import java.time.ZonedDateTime;

/**
 * The instances of a product inside a time range: offset below zero looks back from now (maxAge
 * hours), otherwise forward (offset seconds).
 */
public interface TileProductInstancesDataSource {

    final class TimeRange {
        public final long offset;
        public final int maxAge;
        /**
         * The upper bound on the indices that InstanceFilter lets through.
         */
        public final int limit;

        public TimeRange(long offset, int maxAge, int limit) {
            this.offset = offset;
            this.maxAge = maxAge;
            this.limit = limit;
        }
    }

    TimeRange getTimeRange();

    /** A request for at most limit instances between start and end. */
    ProductInstancesRequest instancesRequest(ZonedDateTime start, ZonedDateTime end);
}
