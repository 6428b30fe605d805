/*
 * Declares how local storm reports for a time range are fetched, cancelled and answered: either
 * with a list of reports or with a no-data signal.
 */
package com.bradanor.velocityweather.Map.Layers.LSR;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LocalStormReport;

import java.util.Date;
import java.util.List;

public interface LSRLayerContract {

    interface Loader {
        void getLSRs(Date start, Date end, @NonNull LoadLSRCallback callback);

        void cancel();
    }

    interface LoadLSRCallback {
        void onLSRLoaded(@NonNull List<LocalStormReport> reports);

        void onDataNotAvailable();
    }
}
