/*
 * Gives the shear markers layer its own options type, adding nothing to LayerOptions.
 */
package com.bradanor.velocityweather.Map.Layers.ShearMarkers;

import com.bradanor.velocityweather.Map.LayerOptions;

public class ShearMarkersLayerOptions extends LayerOptions {}
