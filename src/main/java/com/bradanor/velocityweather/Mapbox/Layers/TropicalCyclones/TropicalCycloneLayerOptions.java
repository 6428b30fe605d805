/*
 * Fixes the tropical cyclone layer's options to the LineData group; every other setting keeps the
 * MapboxLayerOptions defaults and setters.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/** Options of the TropicalCycloneLayer. */
public class TropicalCycloneLayerOptions extends MapboxLayerOptions<TropicalCycloneLayerOptions> {
    public TropicalCycloneLayerOptions() {
        super(MapboxLayerType.LineData);
    }
}
