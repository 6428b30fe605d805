/*
 * Supplies the raw image bytes for one frame. Frame loaders call requestWMSFrame from worker
 * threads and wait for the bytes.
 */
package com.bradanor.velocityweather.Map.Animation;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;

/**
 * Loads the WMS image of one product instance over a map rectangle; called off the main thread.
 */
public interface WMSDataSource {
    byte[] requestWMSFrame(MapHelper.WMSMapRect wmsMapRect, ProductInstance instance, String expiredOn);

    void cancelWMSRequests();
}
