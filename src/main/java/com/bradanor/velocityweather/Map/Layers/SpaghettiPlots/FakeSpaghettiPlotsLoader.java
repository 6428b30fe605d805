/*
 * Supplies spaghetti plots from a bundled JSON file rather than a live source, and only in debug
 * builds. getSpaghettiPlots reads the file, takes the "data" array, parses it and reports the
 * plots to the callback before returning.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.BuildConfig;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Parsers.Tropical.SpaghettiPlotParser;
import com.bradanor.velocityweather.Utilities.FileHelper;
import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONArray;

import java.util.List;

public class FakeSpaghettiPlotsLoader implements SpaghettiPlotsContract.Loader {
    /**
     * maxAge is not used, and any non-debug build fails here at construction.
     */
    public FakeSpaghettiPlotsLoader(int maxAge) {
        if (!BuildConfig.DEBUG) {
            throw new RuntimeException("Please replace fake data");
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void getSpaghettiPlots(@NonNull SpaghettiPlotsContract.LoadSpaghettiPlotsCallback callback) {
        List<SpaghettiPlot> spaghettiPlots;
        SpaghettiPlotParser parser = new SpaghettiPlotParser();
        JSONArray json = JsonHelper.recursiveArrayForKey(FileHelper.getJSONDataFromFile("FakeSpaghettiPlots.json"), "data");
        // When no "data" array is found, the callback is never invoked, not even
        // onDataNotAvailable.
        if (json != null) {
            spaghettiPlots = parser.parse(json);
            callback.onSpaghettiPlotsLoaded(spaghettiPlots);
        }
    }
}
