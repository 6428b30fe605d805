/*
 * One of two callbacks that fill a shared PastAndFutureInstances; this one and
 * PastAndFutureTileInstancesCallback lock the same object and count down the same latch.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Puts the past product's instances ahead of the forecast's and counts the latch down either way. */
public class PastAndFutureBoundaryInstancesCallback implements WMSProductInstancesDataSource.InstancesCallback {
    public final PastAndFutureInstances data;
    public final CountDownLatch latch;

    public PastAndFutureBoundaryInstancesCallback(PastAndFutureInstances data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void onInstancesLoaded(List instances, String issuedTime) {
        synchronized (data) {
            // Inserting at index 0 keeps past instances before forecast ones, whatever order the
            // callbacks arrive in: forecast [f1,f2] first, then past [p1], gives [p1,f1,f2].
            data.boundaryProductInstances.addAll(0, instances);
        }
        latch.countDown();
    }

    @Override
    public void onDataNotAvailable() {
        // With no data the list is left as it is, but the waiter on the latch is still released.
        latch.countDown();
    }
}
