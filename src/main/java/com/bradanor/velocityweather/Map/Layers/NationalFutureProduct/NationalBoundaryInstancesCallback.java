/*
 * Adds the boundary product's instances to a shared NationalFutureInstances and counts down the
 * latch the loader waits on.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Keeps the boundary product's instances, then counts the latch down. */
public final class NationalBoundaryInstancesCallback implements WMSProductInstancesDataSource.InstancesCallback {
    public final NationalFutureInstances data;
    public final CountDownLatch latch;

    public NationalBoundaryInstancesCallback(NationalFutureInstances data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void onInstancesLoaded(List<ProductInstance> instances, String forecastIssuedTime) {
        // Adds to the list rather than replacing it, and ignores the forecast issue time here; the
        // grid callback keeps that value.
        data.boundaryProductInstances.addAll(instances);
        latch.countDown();
    }

    @Override
    public void onDataNotAvailable() {
        // Counting down on failure too keeps the waiting thread from blocking; the list is then
        // left as it was.
        latch.countDown();
    }
}
