/*
 * Earthquake options keep only the base settings and their defaults.
 */
package com.bradanor.velocityweather.Map.Layers.Earthquakes;

import com.bradanor.velocityweather.Map.LayerOptions;

public class EarthquakesLayerOptions extends LayerOptions {}
