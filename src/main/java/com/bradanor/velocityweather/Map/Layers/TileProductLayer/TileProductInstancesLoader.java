/*
 * Holds a product's code, config, instance limit and maximum age, and keeps the one pending
 * request so that it can be cancelled. requestNewestProductInstance asks for a single instance
 * with no time bounds and reports on the main thread. Subclasses reuse the fields and the request
 * slot for windowed loads.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

/**
 * Loads the newest instance of a tile product; the callback runs on the main thread.
 */
public class TileProductInstancesLoader {

    public interface ProductInstanceCallback {
        void onInstanceLoaded(@NonNull ProductInstance instance, @Nullable String forecastIssuedTime);

        void onDataNotAvailable();
    }

    public final String productCode;
    public final String productConfig;
    public final int instancesLimit;
    public final int maxAge;
    /**
     * Only the latest request is kept; starting a new one cancels the previous one first.
     */
    public ProductInstancesRequest request;

    public TileProductInstancesLoader(String productCode, String productConfig, int instancesLimit, int maxAge) {
        this.productCode = productCode;
        this.productConfig = productConfig;
        this.instancesLimit = instancesLimit;
        this.maxAge = maxAge;
    }

    public void requestNewestProductInstance(@NonNull final ProductInstanceCallback callback) {
        cancel();
        // A limit of 1 with null start and end asks for a single instance without a time window.
        request = VelocityWeatherAPI.productInstances(productCode, productConfig, 1, null, null);
        request.executeAsync(new UIThreadAPICallback<ProductInstanceArray>() {
            @Override
            public void onResponse(ProductInstanceArray instances) {
                // An empty answer is reported the same way as an error.
                if (instances.isEmpty()) {
                    callback.onDataNotAvailable();
                } else {
                    // Only the first element is used; forecastIssuedTime may be null, matching the
                    // callback's @Nullable parameter.
                    callback.onInstanceLoaded(instances.get(0), instances.forecastIssuedTime);
                }
            }

            @Override
            public void onError(Error error) {
                callback.onDataNotAvailable();
            }
        });
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }
}
