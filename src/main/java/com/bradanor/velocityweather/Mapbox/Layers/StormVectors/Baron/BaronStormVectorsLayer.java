/*
 * Points the shared StormVectorsLayer at the "baron" source, through the loader it builds and the
 * layer prefix it returns.
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron;

import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLoader;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayer;

/** The storm vectors of the "baron" source. */
public class BaronStormVectorsLayer extends StormVectorsLayer {
    @Override
    public StormVectorsLayerContract.Loader getLoader() {
        // Builds a new loader for the "baron" source on every call.
        return new StormVectorsLoader("baron");
    }

    @Override
    public String layerPrefix() {
        return "baron";
    }
}
