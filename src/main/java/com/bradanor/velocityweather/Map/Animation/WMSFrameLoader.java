/*
 * One task per instance fetches that frame's image and stores it in the animation's cache under
 * the instance and map rectangle. It then increments a counter shared by all loaders of the batch
 * and tells the dispatcher to update progress.
 */
package com.bradanor.velocityweather.Map.Animation;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.concurrent.atomic.AtomicInteger;

import app.callbacks.TaskDispatcher;

/**
 * Loads the WMS image of one instance of a WMSAnimation into its
 * cache, then counts the frame and reports the progress (count of size).
 */
public final class WMSFrameLoader implements Runnable {
    public final WMSAnimation animation;
    public final ProductInstance instance;
    public final TaskDispatcher listener;
    public final AtomicInteger counter;
    public final int size;

    public WMSFrameLoader(WMSAnimation animation, ProductInstance instance, TaskDispatcher listener, AtomicInteger counter, int size) {
        this.animation = animation;
        this.instance = instance;
        this.listener = listener;
        this.counter = counter;
        this.size = size;
    }

    @Override
    public void run() {
        // This call blocks, which is why the task runs off the main thread.
        byte[] image = animation.dataSource.requestWMSFrame(animation.mapRect, instance, animation.instancesId);
        // A task interrupted during the fetch returns without caching or counting, so the progress
        // count includes only frames that were stored.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        animation.cache.put(instance, animation.mapRect, image);
        counter.incrementAndGet();
        listener.updateProgress();
    }
}
