/*
 * Serves tropical cyclone data read from two bundled JSON files instead of a network request, and
 * refuses construction in non-debug builds. executeAsync parses cone forecasts and track histories
 * from the "data" array of each file, merges them by cyclone name into one TropicalCycloneArray
 * and passes it to the callback. If either file yields no array, the callback gets an error
 * instead. The callback runs on the calling thread before executeAsync returns, so cancel has
 * nothing to stop.
 */
package com.bradanor.velocityweather.Map.Layers.TropicalCyclones;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.BuildConfig;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecast;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecastArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCycloneArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistory;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistoryArray;
import com.bradanor.velocityweather.Core.Parsers.Tropical.TropicalCycloneConeParser;
import com.bradanor.velocityweather.Core.Parsers.Tropical.TropicalCycloneHistoryParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.FileHelper;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FakeTropicalCycloneProductRequest extends TextProductRequest<TropicalCycloneArray> {

    public FakeTropicalCycloneProductRequest(int maxAge) {
        super("tropicalCyclone", null, new TropicalCycloneConeParser());
        // Any release build throws here, so this class can only be created when BuildConfig.DEBUG
        // is true.
        if (!BuildConfig.DEBUG) {
            throw new RuntimeException("Please replace fake data");
        }
    }

    @Override
    public void executeAsync(@NonNull APICallback<TropicalCycloneArray> apiCallback) {
        TropicalCycloneConeParser parser = new TropicalCycloneConeParser();
        JSONObject data = FileHelper.getJSONDataFromFile("FakeTropicalCones.json");
        // A missing "data" array leaves cones null, which later sends the whole call to the error
        // branch.
        JSONArray forecasts = JsonHelper.recursiveArrayForKey(data, "data");
        TropicalConeForecastArray cones = null;
        if (forecasts != null) {
            cones = parser.parse(forecasts);
        }

        TropicalCycloneHistoryParser historyParser = new TropicalCycloneHistoryParser();
        data = FileHelper.getJSONDataFromFile("FakeTropicalHistories.json");
        forecasts = JsonHelper.recursiveArrayForKey(data, "data");
        TropicalHistoryArray histories = null;
        if (forecasts != null) {
            histories = historyParser.parse(forecasts);
        }

        if (cones != null && histories != null) {
            Preconditions.checkNotNull(cones, "cones cannot be null");
            Preconditions.checkNotNull(histories, "histories cannot be null");
            final TropicalCycloneArray tropicalCyclones = new TropicalCycloneArray();

            // Collect the distinct cyclone names from cones and histories
            ArrayList<String> names = new ArrayList<>();
            // Names keep first-seen order, cones before histories, and contains skips repeats.
            // Example: cones for A and B and histories for B and C give [A, B, C].
            for (TropicalConeForecast forecast : cones) {
                if (!names.contains(forecast.name)) {
                    names.add(forecast.name);
                }
            }
            for (TropicalHistory history : histories) {
                if (!names.contains(history.name)) {
                    names.add(history.name);
                }
            }

            // Continuing the example, A gets a cone-only cyclone, B gets one built from both its
            // history and its cone, and C gets a history-only one.
            for (String name : names) {
                TropicalConeForecast cone = cones.getTropicalConeForecast(name);
                TropicalHistory history = histories.getTropicalConeForecast(name);
                if (cone != null && history != null) {
                    tropicalCyclones.add(new TropicalCyclone(history, cone));
                } else if (cone != null) {
                    tropicalCyclones.add(new TropicalCyclone(cone));
                } else if (history != null) {
                    tropicalCyclones.add(new TropicalCyclone(history));
                }
            }
            apiCallback.onResponse(tropicalCyclones);
        } else {
            apiCallback.onError(new Error("Tropical cyclone loading failed"));
        }
    }

    @Override
    public void cancel() {

    }
}
