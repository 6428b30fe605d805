package com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron;

import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayerOptions;

/** Options of the BaronStormVectorsLayer. */
public class BaronStormVectorsLayerOptions extends StormVectorsLayerOptions {
}
