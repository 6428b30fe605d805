/*
 * An asynchronous source of a product's times. The callback receives either the instances with
 * their forecast issue time or onDataNotAvailable, and cancel is for a pending request.
 */
package com.bradanor.velocityweather.Map.Animation;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.List;

/**
 * Loads the instances (times) of a product.
 */
public interface WMSProductInstancesDataSource {

    interface InstancesCallback {
        void onInstancesLoaded(List<ProductInstance> instances, String forecastIssuedTime);

        void onDataNotAvailable();
    }

    void requestProductInstances(InstancesCallback callback);

    void cancel();
}
