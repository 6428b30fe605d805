/*
 * A mutable holder that pairs a fixed placemark with its latest condition and alerts, which are
 * filled in after creation.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.ArrayList;
import java.util.List;

/** A favourite place with its current condition (null when none came) and its alerts. */
public final class FavoritePlace {
    public final Placemark placemark;
    public Condition condition;
    /**
     * Starts as an empty list rather than null, so callers can iterate over it or add to it
     * without a null check.
     */
    public List<Alert> alerts = new ArrayList<>();

    public FavoritePlace(Placemark placemark) {
        this.placemark = placemark;
    }
}
