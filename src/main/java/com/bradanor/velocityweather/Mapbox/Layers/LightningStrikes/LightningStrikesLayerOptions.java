/*
 * Declares the lightning strikes layer options with the PointData layer type, which it passes to
 * the MapboxLayerOptions constructor; the options hold nothing else.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/** Options of the LightningStrikesLayer. */
public class LightningStrikesLayerOptions extends MapboxLayerOptions<LightningStrikesLayerOptions> {
    public LightningStrikesLayerOptions() {
        super(MapboxLayerType.PointData);
    }
}
