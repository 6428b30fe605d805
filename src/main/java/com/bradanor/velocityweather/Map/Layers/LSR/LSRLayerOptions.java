/*
 * Gives the local storm report layer its own options type, adding nothing to LayerOptions.
 */
package com.bradanor.velocityweather.Map.Layers.LSR;

import com.bradanor.velocityweather.Map.LayerOptions;

public class LSRLayerOptions extends LayerOptions {}
