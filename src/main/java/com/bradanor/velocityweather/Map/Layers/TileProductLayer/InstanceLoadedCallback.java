/*
 * Once a product instance has loaded, copies its time and the forecast issued time onto the
 * layer's data source, then asks the layer's tile manager to update tiles for the current camera
 * position and projection.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

public final class InstanceLoadedCallback implements TileProductInstancesLoader.ProductInstanceCallback {
    public final TileProductLayer layer;

    public InstanceLoadedCallback(TileProductLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onInstanceLoaded(@NonNull ProductInstance instance, @Nullable String forecastIssuedTime) {
        // forecastIssuedTime may be null, and it is passed on unchanged.
        this.layer.dataSource.setTimestamp(instance.time);
        this.layer.dataSource.setForecastIssuedTime(forecastIssuedTime);

        this.layer.tileManager.updateTiles(this.layer.getCameraPosition(), this.layer.getProjection());
    }

    @Override
    public final void onDataNotAvailable() {

    }
}
