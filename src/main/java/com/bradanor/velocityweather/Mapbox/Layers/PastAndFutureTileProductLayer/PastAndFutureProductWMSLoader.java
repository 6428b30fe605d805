/*
 * Fetches one WMS frame image per product instance, choosing between the past and future product
 * codes by comparing the instance date with the current time. Each request runs synchronously and
 * its bytes are returned directly to the caller.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import android.util.Log;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Requests.WMSProductRequest;
import com.bradanor.velocityweather.Map.Animation.WMSDataSource;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.time.ZonedDateTime;

public class PastAndFutureProductWMSLoader implements WMSDataSource {

    public final String pastProductCode;
    public final String futureProductCode;
    public final String productConfig;

    /**
     * Refreshed on every frame request, and it is the "now" that splits past frames from future
     * ones.
     */
    public ZonedDateTime lastRequestTime;

    //region Initialization

    public PastAndFutureProductWMSLoader(String pastProductCode, String futureProductCode, String productConfig) {

        this.pastProductCode = pastProductCode;
        this.futureProductCode = futureProductCode;
        this.productConfig = productConfig;
        lastRequestTime = ZonedDateTime.now();
    }

    //endregion

    //region WMSDataSource

    @Override
    public byte[] requestWMSFrame(MapHelper.WMSMapRect wmsMapRect, ProductInstance instance, String expiredOn) {
        lastRequestTime = ZonedDateTime.now();

        // For a request made at 13:00, a 14:00 instance uses the future code, while an instance at
        // exactly 13:00 compares as 0 and uses the past code.
        final String productCode = instance.date.compareTo(lastRequestTime) > 0 ? futureProductCode : pastProductCode;
        // The expiry value is forwarded only for future frames; past frames always send null.
        final String requestExpiredOn = instance.date.compareTo(lastRequestTime) > 0 ? expiredOn : null;

        Log.v("!!!", "requestWMSFrame " + productCode + " time: " + instance.time);

        return new WMSProductRequest(productCode,
                productConfig,
                wmsMapRect.ne,
                wmsMapRect.sw,
                wmsMapRect.imageWidth,
                wmsMapRect.imageHeight,
                instance.time,
                requestExpiredOn)
                .executeSync();
    }


    /**
     * This is a no-op, so frame requests already running are not stopped here.
     */
    @Override
    public void cancelWMSRequests() {

    }

    //endregion
}
