package com.bradanor.velocityweather.Mapbox.Layers.StormVectors.NWS;

import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayerOptions;

/** Options of the NWSStormVectorsLayer. */
public class NWSStormVectorsLayerOptions extends StormVectorsLayerOptions {
}
