package com.bradanor.velocityweather.Map.Animation;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import app.widget.WidgetCallbackHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Counts the latch in callback.extra down on both outcomes, so the waiting thread always resumes.
 */
public final class InstancesLoadedCallback implements WMSProductInstancesDataSource.InstancesCallback {
    public final WMSAnimation animation;
    public final WidgetCallbackHandler callback;

    public InstancesLoadedCallback(WMSAnimation animation, WidgetCallbackHandler callback) {
        this.animation = animation;
        this.callback = callback;
    }

    /**
     * productInstances and callback.data are left unchanged.
     */
    public final void onDataNotAvailable() {
        ((CountDownLatch) this.callback.extra).countDown();
    }

    public final void onInstancesLoaded(List defFileInstances, String _instancesId) {
        this.animation.instancesId = _instancesId;
        // Copies the list, so later changes to defFileInstances do not reach the animation.
        this.animation.productInstances = new ArrayList(defFileInstances);
        java.util.ArrayList offsets = new java.util.ArrayList();
        for (Object instance : this.animation.productInstances) {
            offsets.add(((ProductInstance) instance).date);
        }
        ((ArrayList) this.callback.data).addAll(offsets);
        ((CountDownLatch) this.callback.extra).countDown();
        // The delegate is notified after the latch is released, so the waiter may run before
        // WMSUpdated.
        WMSAnimationDelegate mListener = this.animation.delegate;
        mListener.WMSUpdated(defFileInstances, _instancesId);
    }
}
