/*
 * Declares the parts of the hurricane hunter feature. A Loader fetches flights and can cancel, and
 * its callback answers with a list or a no-data signal. A Presenter shows and removes a list of
 * flights. An info window adapter builds views from a flight and one of its points.
 */
package com.bradanor.velocityweather.Map.Layers.HurricaneHunters;

import android.view.View;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunter;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterPoint;

import java.util.List;

public interface HurricaneHuntersContract {

    interface Loader {
        void getHurricaneHunters(@NonNull LoadHurricaneHuntersCallback callback);

        void cancel();
    }

    interface LoadHurricaneHuntersCallback {
        void onHurricaneHuntersLoaded(@NonNull List<HurricaneHunter> hurricaneHunters);

        void onDataNotAvailable();
    }

    interface Presenter {
        void presentHurricaneHunters(@NonNull List<HurricaneHunter> hurricaneHunters);

        void removeHurricaneHunters();
    }

    interface InfoWindowAdapter {
        View getInfoContents(HurricaneHunter hurricaneHunter, HurricaneHunterPoint point);

        View getInfoWindow(HurricaneHunter hurricaneHunter, HurricaneHunterPoint point);
    }
}
