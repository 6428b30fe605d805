/*
 * Points the shared StormVectorsLayer at the "nws" source, through the loader it builds and the
 * layer prefix it returns.
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors.NWS;

import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLoader;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayer;

/** The storm vectors of the "nws" source. */
public class NWSStormVectorsLayer extends StormVectorsLayer {
    @Override
    public StormVectorsLayerContract.Loader getLoader() {
        // Builds a new loader for the "nws" source on every call.
        return new StormVectorsLoader("nws");
    }

    @Override
    public String layerPrefix() {
        return "nws";
    }
}
