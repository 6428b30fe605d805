/*
 * The forecast half of the pair of callbacks that fill a shared PastAndFutureInstances under its
 * lock.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Puts the forecast's instances after the past product's, keeps its issue time, and counts the latch down. */
public class PastAndFutureTileInstancesCallback implements WMSProductInstancesDataSource.InstancesCallback {
    public final PastAndFutureInstances data;
    public final CountDownLatch latch;

    public PastAndFutureTileInstancesCallback(PastAndFutureInstances data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void onInstancesLoaded(List instances, String issuedTime) {
        synchronized (data) {
            // Appending puts the forecast after any past instances already present, and a later
            // insert at index 0 by the past callback keeps that order.
            data.boundaryProductInstances.addAll(instances);
            // Written in the same locked step as the list, so a reader sees both together.
            data.forecastIssuedTime = issuedTime;
        }
        latch.countDown();
    }

    @Override
    public void onDataNotAvailable() {
        // No data leaves the list and the issue time unchanged, but the latch still counts down so
        // the waiter is not held.
        latch.countDown();
    }
}
