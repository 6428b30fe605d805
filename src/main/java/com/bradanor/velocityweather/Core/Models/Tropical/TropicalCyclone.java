/*
 * Merges a storm's past track and its forecast cone into one model for drawing. It also works out
 * bounds that enclose both tracks and the cone outline. The two one-argument constructors call the
 * two-argument one with the missing side null, so every rule lives there.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.UnitConverter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A storm joined from its past track and its forecast cone, either of which may be missing. */
public class TropicalCyclone {
    public final String name;
    public final DataValue pressure, speed, direction;
    public final List<TropicalCyclonePoint> historyPoints, conePoints;
    public final List<LatLng> polygonPoints;
    public final LatLngBounds bounds;

    /**
     * At least one argument must be non-null; with both null, reading history.name throws
     * NullPointerException.
     */
    public TropicalCyclone(TropicalHistory history, TropicalConeForecast cone) {
        // When both sides are given, the cone's name is used.
        name = cone != null ? cone.name : history.name;
        // Motion values come only from the forecast, so a storm built from history alone has null
        // pressure, speed and direction.
        pressure = cone == null ? null : cone.pressure;
        speed = cone == null ? null : cone.speed;
        direction = cone == null ? null : cone.direction;
        // A missing side becomes an empty list, so the loops below and containsPoint need no null
        // checks.
        historyPoints = history == null ? Collections.emptyList() : history.points;
        conePoints = cone == null ? Collections.emptyList() : cone.points;
        polygonPoints = cone == null ? Collections.emptyList() : cone.polygonPoints;
        // Bounds cover the cone polygon, then the past points, then the forecast points. For
        // example, a 20-vertex cone with 10 past and 5 forecast points gives 35 coordinates to
        // boundsOf.
        List<LatLng> all = new ArrayList<>(polygonPoints);
        for (TropicalCyclonePoint point : historyPoints) all.add(point.coordinate);
        for (TropicalCyclonePoint point : conePoints) all.add(point.coordinate);
        bounds = MapHelper.boundsOf(all);
    }

    public TropicalCyclone(TropicalConeForecast cone) {
        this(null, cone);
    }

    public TropicalCyclone(TropicalHistory history) {
        this(history, null);
    }

    /** The compass direction the storm moves towards. */
    public String getWindDirectionDescription() {
        // No direction, as for a storm built from history alone, gives an empty string.
        return direction == null ? "" : UnitConverter.degreesToCompass(direction.getSourceValue());
    }

    public boolean containsPoint(TropicalCyclonePoint point) {
        // Checks past points first, then forecast points, each with the list's contains.
        return historyPoints.contains(point) || conePoints.contains(point);
    }
}
