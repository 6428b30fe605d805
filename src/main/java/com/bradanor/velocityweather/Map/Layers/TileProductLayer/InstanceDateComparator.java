/*
 * Sorts instances ascending by date using ZonedDateTime.compareTo, which compares the instant
 * first and then breaks ties by local time and zone.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.Comparator;

/**
 * Orders the product instances of a tile product by date (kinds
 * 11 to 15 are the min/max/sort steps of DataTaskRunnable).
 */
public final class InstanceDateComparator implements Comparator<ProductInstance> {
    public final int kind;

    public InstanceDateComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(ProductInstance a, ProductInstance b) {
        return a.date.compareTo(b.date);
    }
}
