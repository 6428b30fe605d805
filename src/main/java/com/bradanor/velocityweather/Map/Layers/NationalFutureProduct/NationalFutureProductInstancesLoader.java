/*
 * Combines two WMSProductInstancesDataSource objects behind the same interface. Loading runs on a
 * background thread, so requestProductInstances returns at once.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import app.tasks.DispatchRunnable;

/**
 * The instances of a national forecast product drawn from two sources: the boundary product's
 * instances are the frames, and the grid product's issue time comes with them (DispatchRunnable 7
 * loads both, 8 delivers on the main thread).
 */
public class NationalFutureProductInstancesLoader implements WMSProductInstancesDataSource {
    public final WMSProductInstancesDataSource mBoundaryProductDataSource;
    public final WMSProductInstancesDataSource mGridProductDataSource;
    public Thread loaderThread;

    public NationalFutureProductInstancesLoader(WMSProductInstancesDataSource boundaryProductDataSource,
                                                WMSProductInstancesDataSource gridProductDataSource) {
        this.mBoundaryProductDataSource = boundaryProductDataSource;
        this.mGridProductDataSource = gridProductDataSource;
    }

    @Override
    public void requestProductInstances(InstancesCallback callback) {
        // Each call starts a fresh thread, and only the newest one is kept in loaderThread.
        loaderThread = new Thread(new DispatchRunnable(this, callback, 7));
        loaderThread.start();
    }

    @Override
    public void cancel() {
        mBoundaryProductDataSource.cancel();
        mGridProductDataSource.cancel();
        if (loaderThread != null) {
            loaderThread.interrupt();
        }
    }
}
