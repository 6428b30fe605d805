/*
 * Declares the buoys layer options with the PointData layer type, which it passes to the
 * MapboxLayerOptions constructor.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Buoys;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/** Options of the BuoysLayer. */
public class BuoysLayerOptions extends MapboxLayerOptions<BuoysLayerOptions> {
    public BuoysLayerOptions() {
        super(MapboxLayerType.PointData);
    }
}
