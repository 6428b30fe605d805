/*
 * Applied after CountingMapper, it passes a numbered instance only if its index is below the data
 * source's current limit and its date is at or before end.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Pair;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.time.ZonedDateTime;
import java.util.function.Predicate;

/**
 * Keeps the first limit numbered instances that are not later than end.
 */
public final class InstanceFilter implements Predicate<Pair<Integer, ProductInstance>> {
    public final TileProductInstancesDataSource dataSource;
    public final ZonedDateTime end;

    public InstanceFilter(TileProductInstancesDataSource dataSource, ZonedDateTime end) {
        this.dataSource = dataSource;
        this.end = end;
    }

    @Override
    public boolean test(Pair<Integer, ProductInstance> numbered) {
        // Indices are assigned before filtering, so an instance dropped for being too late still
        // uses up a number; with limit 5, only indices 0 to 4 can pass.
        return numbered.first < dataSource.getTimeRange().limit && !numbered.second.date.isAfter(end);
    }
}
