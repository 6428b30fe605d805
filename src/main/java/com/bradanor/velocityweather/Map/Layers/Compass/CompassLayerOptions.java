/*
 * Compass options add nothing to the base settings or their defaults.
 */
package com.bradanor.velocityweather.Map.Layers.Compass;

import com.bradanor.velocityweather.Map.LayerOptions;

public class CompassLayerOptions extends LayerOptions {}
