/*
 * Carries the source name that StormVectorsLayer passes to the storm vector request.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import com.bradanor.velocityweather.Map.LayerOptions;

/** Storm vectors of one source: "baron" or "nws". */
public class StormVectorsLayerOptions extends LayerOptions {
    public final String source;

    public StormVectorsLayerOptions(String source) {
        this.source = source;
    }
}
