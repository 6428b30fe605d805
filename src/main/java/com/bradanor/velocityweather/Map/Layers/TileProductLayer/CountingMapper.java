/*
 * Pairs each ProductInstance with a running index taken from a shared AtomicInteger, starting at
 * the value given to the constructor; InstanceFilter uses that index to cap the count.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Pair;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Numbers the instances of a stream from start: each becomes (number, instance).
 */
public final class CountingMapper implements Function<ProductInstance, Pair<Integer, ProductInstance>> {
    public final AtomicInteger counter;

    public CountingMapper(AtomicInteger counter, int start) {
        this.counter = counter;
        counter.set(start);
    }

    @Override
    public Pair<Integer, ProductInstance> apply(ProductInstance instance) {
        // getAndIncrement returns the old value, so with start 0 the first three instances get 0,
        // 1 and 2.
        return new Pair<>(counter.getAndIncrement(), instance);
    }
}
