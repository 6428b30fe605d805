/*
 * Serves product instances to the animation from a past loader and a future loader.
 * Newest-instance lookups go only to the past loader. Full instance lists are produced on a new
 * thread running DispatchRunnable with this object, the callback and the value 9. Cancelling stops
 * both loaders and interrupts that thread.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import app.tasks.DispatchRunnable;

import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;

/**
 * implementation of WMSProductInstancesDataSource for @PastAndFutureTileProductLayer.
 * It combine two @CustomTileProductInstancesLoader one for past instacnes and second for forecast
 */
public class PastAndFutureProductInstancesLoader implements WMSProductInstancesDataSource {

    public final CustomTileProductInstancesLoader pastLoader;
    public final CustomTileProductInstancesLoader futureLoader;
    /**
     * Only the most recently started thread is kept, because each requestProductInstances call
     * overwrites it, so cancel interrupts that one thread alone.
     */
    public Thread loaderThread;

    //region Initialization

    public PastAndFutureProductInstancesLoader(CustomTileProductInstancesLoader pastLoader,
                                               CustomTileProductInstancesLoader futureLoader){
        this.pastLoader = pastLoader;
        this.futureLoader = futureLoader;
    }

    //endregion

    //region WMSProductInstancesDataSource

    @Override
    public void cancel() {

        pastLoader.cancel();
        futureLoader.cancel();

        // The thread is null until the first requestProductInstances call, so cancel may safely
        // run before any request.
        if (null != loaderThread) loaderThread.interrupt();
    }

    public void requestNewestProductInstance(CustomTileProductInstancesLoader.ProductInstanceCallback callback) {

        // Only past instances are consulted, so the newest instance shown as the static tile layer
        // comes from the past product code.
        pastLoader.requestNewestProductInstance(callback);
    }

    @Override
    public void requestProductInstances(final InstancesCallback callback) {

        loaderThread = new Thread(new DispatchRunnable(this, callback, 9));
        loaderThread.start();
    }

    //endregion
}
