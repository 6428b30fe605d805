/*
 * Fetches local storm reports through the observation API as one asynchronous request and relays
 * the outcome to an LSRLayerContract callback.
 */
package com.bradanor.velocityweather.Map.Layers.LSR;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.LocalStormReport;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

import java.util.Date;

/** Loads the local storm reports issued between start and end; the callback runs on the main thread. */
public class LSRLoader implements LSRLayerContract.Loader {
    /**
     * Holds only the latest request, so cancel() reaches this one and not earlier requests that
     * were already replaced.
     */
    public TextProductRequest<APIList<LocalStormReport>> request;

    @Override
    public void getLSRs(Date start, Date end, @NonNull final LSRLayerContract.LoadLSRCallback callback) {
        // Cancels the previous request before the field is replaced, because afterwards no
        // reference to it remains.
        cancel();
        request = VelocityWeatherAPI.observation().getLocalStormReports(start, end);
        request.executeAsync(new UIThreadAPICallback<APIList<LocalStormReport>>() {
            @Override
            public void onResponse(APIList<LocalStormReport> reports) {
                callback.onLSRLoaded(reports);
            }

            @Override
            public void onError(Error error) {
                // The error itself is dropped; callers only learn that no data came.
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }
}
