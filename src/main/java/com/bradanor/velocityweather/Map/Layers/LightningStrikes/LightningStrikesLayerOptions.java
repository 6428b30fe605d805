/*
 * Gives the lightning strikes layer its own options type, adding nothing to LayerOptions.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import com.bradanor.velocityweather.Map.LayerOptions;

public class LightningStrikesLayerOptions extends LayerOptions {}
