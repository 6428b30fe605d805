/*
 * Animates one WMS product over a map rectangle. Product instances, each with a date, are fetched
 * through the instances data source. Each requested frame time is matched to the nearest instance
 * within timestep, and that instance's image bytes are loaded into an in-memory cache by
 * WMSFrameLoader tasks. Frame checks and frame display read from that cache, decoding the bytes
 * into a bitmap for the delegate. productInstances must be set through loadInstances before
 * prepareFrames, updateFrame or isFrameExist do more than log.
 */
package com.bradanor.velocityweather.Map.Animation;

import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.bradanor.velocityweather.Utilities.ProductInstanceHelper;
import com.bradanor.velocityweather.Utilities.WMS.InMemoryWMSCache;

import java.time.ZonedDateTime;

import app.callbacks.TaskDispatcher;
import app.widget.WidgetCallbackHandler;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class WMSAnimation extends Animation {
    public static final String TAG = "WMSAnimation";

    /**
     * Passed to ProductInstanceHelper.getNearest with every lookup that matches a date to an
     * instance.
     */
    public final float timestep;
    public final MapHelper.WMSMapRect mapRect;
    public final WMSAnimationDelegate delegate;
    public final WMSDataSource dataSource;
    public final WMSProductInstancesDataSource productInstancesDataSource;
    public final InMemoryWMSCache cache = new InMemoryWMSCache();
    public ArrayList productInstances;
    public String instancesId;
    /**
     * Replaced on each prepareFrames and set to null by cancelAnimation.
     */
    public ExecutorService frameExecutor;

    @Override
    public float getTimestep() {
        return timestep;
    }

    /**
     * Constructor.
     */
    public WMSAnimation(float timestep,
                        @NonNull MapHelper.WMSMapRect mapRect,
                        @NonNull WMSAnimationDelegate delegate,
                        @NonNull WMSDataSource dataSource,
                        @NonNull WMSProductInstancesDataSource productInstancesDataSource) {
        super();
        this.timestep = timestep;
        this.mapRect = Preconditions.checkNotNull(mapRect, "mapRect cannot be null");
        this.delegate = Preconditions.checkNotNull(delegate, "delegate cannot be null");
        this.dataSource = Preconditions.checkNotNull(dataSource, "dataSource cannot be null");
        this.productInstancesDataSource = Preconditions.checkNotNull(productInstancesDataSource, "productInstancesDataSource cannot be null");

    }

    public final int prepareFrames(java.util.ArrayList frameTimes, TaskDispatcher listener) {
        // Shadows the class TAG, so the rejection log below uses this tag, while the
        // missing-instances log names WMSAnimation.TAG explicitly.
        final String TAG = "WeatherAnimationView";
        Preconditions.checkNotNull(frameTimes, "instances cannot be null");
        Preconditions.checkNotNull(listener, "listener cannot be null");
        // A new prepare stops the previous loaders with shutdownNow before a fresh pool of 8
        // threads is created.
        if (frameExecutor != null)
            frameExecutor.shutdownNow();
        final int ThreadLimit = 8;
        frameExecutor = Executors.newFixedThreadPool(ThreadLimit);
        // Shared with every loader so each can count toward size; frames found in the cache are
        // counted here directly.
        final AtomicInteger counter = new AtomicInteger(0);

        java.util.ArrayList<ProductInstance> nearestProductInstances = new java.util.ArrayList<>();

        if (productInstances != null) {
            for (Object obj : frameTimes) {
                ZonedDateTime time = (ZonedDateTime) obj;
                // Frame times with no instance within the timestep are dropped. Two times matching
                // the same instance both add it, so the list can be shorter than frameTimes or
                // hold repeats.
                ProductInstance nearestInstance = ProductInstanceHelper.getNearest(productInstances, time, timestep);
                if (nearestInstance != null)
                    nearestProductInstances.add(nearestInstance);
            }
        } else {
            Log.e(WMSAnimation.TAG, "productInstances is not initialized, but getNearestProductInstances() is executed");
        }

        // Counts matched instances, not requested times, and is what the caller receives as the
        // number of frames.
        final int size = nearestProductInstances.size();
        for (Object obj : nearestProductInstances) {
            final ProductInstance instance = (ProductInstance)obj;
            // A frame already in the cache is counted and reported at once instead of being loaded
            // again.
            if (isFrameExist(instance.date)) {
                counter.incrementAndGet();
                listener.updateProgress();
            } else {
                // Once the pool is shut down, remaining frames are not submitted; a rejected
                // submit is logged and that frame is skipped.
                if (!frameExecutor.isShutdown()) {
                    try {
                        frameExecutor.submit(new WMSFrameLoader(this, instance, listener, counter, size));
                    } catch (RejectedExecutionException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
        return size;
    }

    public final void loadInstances(WidgetCallbackHandler callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null");
        InstancesLoadedCallback loadImagesTaskCallback = new InstancesLoadedCallback(this, callback);
        // Results arrive through InstancesLoadedCallback, which sets productInstances and fills
        // callback.data.
        productInstancesDataSource.requestProductInstances(loadImagesTaskCallback);
    }

    public final void updateFrame(ZonedDateTime date) {
        if (productInstances != null) {
            ProductInstance nearestInstance = ProductInstanceHelper.getNearest(productInstances, date, timestep);
            byte[] nearestImageBytes = cache.get(nearestInstance, mapRect);
            // A missing image is passed on as null, telling the delegate there is no frame for
            // this date.
            if (nearestImageBytes != null) {
                delegate.updateFrame(this, BitmapFactory.decodeByteArray(nearestImageBytes, 0, nearestImageBytes.length));
            } else {
                delegate.updateFrame(this, null);
            }
        } else {
            Log.e(TAG, "productInstances is not initialized, but updateFrame() is executed");
        }
    }

    public void cancelAnimation() {
        // Setting the executor to null afterwards means a later prepareFrames does not shut it
        // down a second time.
        if (frameExecutor != null) {
            frameExecutor.shutdownNow();
            frameExecutor = null;
        }
        delegate.stopAnimation();
        // Flushing the cache after stopping makes later isFrameExist calls treat the frames as
        // missing.
        cache.flush();
    }

    public void prepareAnimation() {
        delegate.prepareAnimation(mapRect);
    }

    public void startAnimation() {
        delegate.startAnimation();
    }

    public boolean isFrameExist(@NonNull ZonedDateTime date) {
        if (productInstances != null) {
            ProductInstance instance = ProductInstanceHelper.getNearest(productInstances, date, timestep);
            if (instance != null) {
                byte[] data = cache.get(instance, mapRect);
                return ((data != null) ? true : false);
            } else {
                return true;
            }
        } else {
            // Without instances every frame reads as missing.
            Log.e(TAG, "productInstances is not initialized, but isFrameExist() is executed");
        }
        return false;
    }
}
