/*
 * Receives product instances for a WMSAnimation and stores them and their id on the animation. It
 * then appends their dates to the caller's list and releases the caller's latch.
 */
package com.bradanor.velocityweather.Map.Animation;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import app.widget.WidgetCallbackHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class InstancesLoadedCallback implements WMSProductInstancesDataSource.InstancesCallback {
    public final WMSAnimation animation;
    public final WidgetCallbackHandler callback;

    public InstancesLoadedCallback(WMSAnimation animation, WidgetCallbackHandler callback) {
        this.animation = animation;
        this.callback = callback;
    }

    /**
     * With no data the latch is still counted down so the waiting caller can go on, and no times
     * are added.
     */
    public final void onDataNotAvailable() {
        ((CountDownLatch) this.callback.extra).countDown();
    }

    public final void onInstancesLoaded(List instances, String instancesId) {
        this.animation.instancesId = instancesId;
        // Copies the list, so later changes to instances do not reach the animation.
        this.animation.productInstances = new ArrayList(instances);
        java.util.ArrayList times = new java.util.ArrayList();
        for (Object instance : this.animation.productInstances) {
            times.add(((ProductInstance) instance).date);
        }
        ((ArrayList) this.callback.data).addAll(times);
        ((CountDownLatch) this.callback.extra).countDown();
        // Runs after the latch is released, so the waiting thread may already be using the times
        // before the delegate is told.
        this.animation.delegate.WMSUpdated(instances, instancesId);
    }
}
