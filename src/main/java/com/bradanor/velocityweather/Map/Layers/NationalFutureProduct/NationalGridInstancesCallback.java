/*
 * Records the grid product's forecast issue time in the shared NationalFutureInstances and counts
 * down the latch.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Keeps the grid product's issue time, then counts the latch down. */
public final class NationalGridInstancesCallback implements WMSProductInstancesDataSource.InstancesCallback {
    public final NationalFutureInstances data;
    public final CountDownLatch latch;

    public NationalGridInstancesCallback(NationalFutureInstances data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void onInstancesLoaded(List<ProductInstance> instances, String forecastIssuedTime) {
        // The instances list is ignored; only the issue time is kept, and the boundary list
        // supplies the frames.
        data.gridProductInstances = forecastIssuedTime;
        latch.countDown();
    }

    @Override
    public void onDataNotAvailable() {
        // On failure, gridProductInstances keeps its earlier value and the latch still counts
        // down, so the waiting thread never stalls.
        latch.countDown();
    }
}
