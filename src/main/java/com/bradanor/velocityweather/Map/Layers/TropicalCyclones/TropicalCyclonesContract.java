/*
 * Splits a tropical cyclone layer into roles. A Loader fetches cyclones and can be cancelled, and
 * a callback receives either the list or a failure. A Presenter draws and removes the cyclones. An
 * InfoWindowAdapter builds popup views from both the cyclone and the tapped track point.
 */
package com.bradanor.velocityweather.Map.Layers.TropicalCyclones;

import android.view.View;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;

import java.util.List;

public interface TropicalCyclonesContract {

    interface Loader {
        void getTropicalCyclones(@NonNull LoadTropicalCyclonesCallback callback);

        void cancel();
    }

    interface LoadTropicalCyclonesCallback {
        void onTropicalCyclonesLoaded(@NonNull List<TropicalCyclone> tropicalCyclones);

        void onDataNotAvailable();
    }

    interface Presenter {
        void presentTropicalCyclones(@NonNull List<TropicalCyclone> tropicalCyclones);

        void removeTropicalCyclones();
    }

    interface InfoWindowAdapter {
        View getInfoWindow(TropicalCyclone cyclone, TropicalCyclonePoint point);

        View getInfoContents(TropicalCyclone cyclone, TropicalCyclonePoint point);
    }
}
