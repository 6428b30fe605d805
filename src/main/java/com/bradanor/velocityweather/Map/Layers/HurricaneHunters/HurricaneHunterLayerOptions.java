/*
 * Gives the hurricane hunter layer its own options type, adding nothing to LayerOptions.
 */
package com.bradanor.velocityweather.Map.Layers.HurricaneHunters;

import com.bradanor.velocityweather.Map.LayerOptions;

public class HurricaneHunterLayerOptions extends LayerOptions {}
