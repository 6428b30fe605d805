/*
 * Fetches the cone product and then the history product with the same max_age parameters, and
 * merges them into one TropicalCycloneArray keyed by storm name. The history request starts only
 * after the cones arrive, so an error in either request ends the chain and reaches the caller
 * once. The superclass fields only seed the cone request and its own operation is never set, so
 * cancel acts on the two inner requests instead.
 */
package com.bradanor.velocityweather.Core.Requests;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.AbstractOperation;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecast;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecastArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCycloneArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistory;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistoryArray;
import com.bradanor.velocityweather.Core.Parsers.Tropical.TropicalCycloneConeParser;
import com.bradanor.velocityweather.Core.Parsers.Tropical.TropicalCycloneHistoryParser;

/** The storms of the last maxAge hours: the cone product and the history product joined by storm name. */
public class TropicalCyclonesRequest extends TextProductRequest<TropicalCycloneArray> {
    private final TextProductRequest<TropicalConeForecastArray> cones;
    private final TextProductRequest<TropicalHistoryArray> histories;

    public TropicalCyclonesRequest(int maxAge) {
        super("reports/tropical/cone.json", new APIParameters("max_age", maxAge), new TropicalCycloneConeParser());
        cones = new TextProductRequest<>(product, parameters, parser);
        histories = new TextProductRequest<>("reports/tropical/history.json", parameters, new TropicalCycloneHistoryParser());
    }

    @Override
    public void executeAsync(@NonNull APICallback<TropicalCycloneArray> callback) {
        // Wrapping the caller once here applies its thread rule to the merged result. The inner
        // callbacks are plain APICallbacks and run on the SDK's thread.
        final APICallback<TropicalCycloneArray> target = AbstractOperation.deliverer(callback);
        cones.executeAsync(new APICallback<TropicalConeForecastArray>() {
            @Override
            public void onResponse(final TropicalConeForecastArray coneArray) {
                histories.executeAsync(new APICallback<TropicalHistoryArray>() {
                    @Override
                    public void onResponse(TropicalHistoryArray historyArray) {
                        // Cones come first, each paired with the history of the same name, and
                        // then histories that have no cone are added alone. For example, cones A
                        // and B with histories B and C give A, then B with its history, then C
                        // with history only.
                        TropicalCycloneArray cyclones = new TropicalCycloneArray();
                        for (TropicalConeForecast cone : coneArray) {
                            cyclones.add(new TropicalCyclone(historyArray.getTropicalConeForecast(cone.name), cone));
                        }
                        for (TropicalHistory history : historyArray) {
                            if (coneArray.getTropicalConeForecast(history.name) == null) cyclones.add(new TropicalCyclone(history));
                        }
                        target.onResponse(cyclones);
                    }

                    @Override
                    public void onError(Error error) {
                        target.onError(error);
                    }
                });
            }

            @Override
            public void onError(Error error) {
                target.onError(error);
            }
        });
    }

    @Override
    public void cancel() {
        cones.cancel();
        histories.cancel();
    }
}
