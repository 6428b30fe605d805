/*
 * Declares the spaghetti plot layer options with the LineData layer type, which it passes to the
 * MapboxLayerOptions constructor.
 */
package com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/** Options of the SpaghettiPlotLayer. */
public class SpaghettiPlotLayerOptions extends MapboxLayerOptions<SpaghettiPlotLayerOptions> {
    public SpaghettiPlotLayerOptions() {
        super(MapboxLayerType.LineData);
    }
}
