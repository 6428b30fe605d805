/*
 * Splits a spaghetti plot layer into roles. A Loader fetches plots, can be cancelled and reports
 * through LoadSpaghettiPlotsCallback with either the list or a failure. A Presenter draws or
 * removes the plots. An InfoWindowAdapter builds the popup view for one tapped plot point.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import android.view.View;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotPoint;

import java.util.List;

public interface SpaghettiPlotsContract {

    interface Loader {
        void getSpaghettiPlots(@NonNull LoadSpaghettiPlotsCallback callback);

        void cancel();
    }

    interface LoadSpaghettiPlotsCallback {
        void onSpaghettiPlotsLoaded(@NonNull List<SpaghettiPlot> spaghettiPlots);

        void onDataNotAvailable();
    }

    interface Presenter {
        void presentSpaghettiPlots(@NonNull List<SpaghettiPlot> spaghettiPlots);

        void removeSpaghettiPlots();
    }

    interface InfoWindowAdapter {
        View getInfoWindow(SpaghettiPlotPoint point);

        View getInfoContents(SpaghettiPlotPoint point);
    }
}
