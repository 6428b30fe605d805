/*
 * Fetches the NWS alert polygons as one asynchronous request and relays the result to a
 * LoadAlertPolygonsCallback through a UIThreadAPICallback.
 */
package com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons;

import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

/** Loads the areas of the NWS alerts in force; cancel drops the request in flight. */
public class AlertPolygonsLoader {
    public TextProductRequest<AlertPolygonArray> request;

    public void getAlertPolygons(AlertPolygonsContract.LoadAlertPolygonsCallback callback) {
        // Cancels the previous request first, because replacing the field leaves no way to reach
        // it later.
        cancel();
        request = VelocityWeatherAPI.nwsAlerts().getAlertPolygons();
        request.executeAsync(new UIThreadAPICallback<AlertPolygonArray>() {
            @Override
            public void onResponse(AlertPolygonArray response) {
                callback.onAlertPolygonsLoaded(response);
            }

            @Override
            public void onError(Error error) {
                // The error itself is dropped; the callback only hears that no data came.
                callback.onDataNotAvailable();
            }
        });
    }

    public void cancel() {
        if (request != null) request.cancel();
    }
}
