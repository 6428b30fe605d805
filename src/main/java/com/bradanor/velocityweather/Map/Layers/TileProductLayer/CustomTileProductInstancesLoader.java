/*
 * Adds a time window to the newest-instance loader for animations. The constructor fixes a
 * TimeRange, and requestProductInstances turns it into start and end times around now and issues
 * one instances request. ProductInstancesCallback receives the result together with the window and
 * an empty array to collect into. The same TimeRange and instancesRequest also serve as the
 * TileProductInstancesDataSource for follow-up loads.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.time.ZonedDateTime;
import java.util.ArrayList;

/**
 * The instances of a tile product for an animation: the last maxAge hours when offset (seconds) is
 * negative, else the next offset seconds.
 */
public class CustomTileProductInstancesLoader extends TileProductInstancesLoader
        implements WMSProductInstancesDataSource, TileProductInstancesDataSource {

    public final TimeRange timeRange;

    public CustomTileProductInstancesLoader(String productCode, String productConfig, int instancesLimit, int maxAge, long offset) {
        super(productCode, productConfig, instancesLimit, maxAge);
        this.timeRange = new TimeRange(offset, maxAge, instancesLimit);
    }

    @Override
    public TimeRange getTimeRange() {
        return timeRange;
    }

    @Override
    public ProductInstancesRequest instancesRequest(ZonedDateTime start, ZonedDateTime end) {
        return VelocityWeatherAPI.productInstances(productCode, productConfig, instancesLimit, start, end);
    }

    @Override
    public void requestProductInstances(InstancesCallback callback) {
        // request holds only one pending request, so any earlier one is cancelled first.
        cancel();
        ZonedDateTime now = ZonedDateTime.now();
        // With maxAge 3 at 12:00, an offset of −1 gives the window 09:00 to 12:00, while an offset
        // of 7200 gives 12:00 to 14:00.
        ZonedDateTime start = timeRange.offset < 0 ? now.minusHours(maxAge) : now;
        ZonedDateTime end = timeRange.offset < 0 ? now : now.plusSeconds(timeRange.offset);
        request = instancesRequest(start, end);
        request.executeAsync(new ProductInstancesCallback(this, new ProductInstanceArray(new ArrayList<>()), start, end, callback, request));
    }
}
