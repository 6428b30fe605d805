/*
 * Asks the point query API for one product's value at a coordinate, using the timestamp field as
 * the time, and forwards either the answer or an error to a PointQueryContract.Callback.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.LatLng;

/** The value of a tile product at a point, at the instance the layer shows (timestamp). */
public class TileProductPointQuery {
    public final String productCode;
    public final String productConfig;
    public String forecastIssuedTime;
    /**
     * Mutable and read at query time, so it must be updated whenever the shown instance changes.
     */
    public String timestamp;

    public TileProductPointQuery(String productCode, String productConfig) {
        this.productCode = productCode;
        this.productConfig = productConfig;
    }

    public void getPointQuery(LatLng coordinate, PointQueryContract.Callback callback) {
        VelocityWeatherAPI.pointQuery().getPointQuery(productCode, productConfig, timestamp, null, coordinate)
                .executeAsync(new APICallback<PointQuery>() {
                    @Override
                    public void onResponse(PointQuery response) {
                        callback.onPointQueryLoaded(response);
                    }

                    @Override
                    public void onError(Error error) {
                        // Every error becomes onDataNotAvailable, and its details are dropped.
                        callback.onDataNotAvailable();
                    }
                });
    }
}
