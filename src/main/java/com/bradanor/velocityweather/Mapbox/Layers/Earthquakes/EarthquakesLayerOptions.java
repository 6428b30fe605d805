/*
 * Declares the earthquakes layer options with the PointData layer type, which it passes to the
 * MapboxLayerOptions constructor.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Earthquakes;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/** Options of the EarthquakesLayer. */
public class EarthquakesLayerOptions extends MapboxLayerOptions<EarthquakesLayerOptions> {
    public EarthquakesLayerOptions() {
        super(MapboxLayerType.PointData);
    }
}
