/*
 * Immutable settings for TileProductLayer; the layer reads productCode and productConfig, while
 * the maximum age comes from the inherited LayerOptions.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Map.LayerOptions;

/** A tile product layer: the product's code and config and the minutes between its times. */
public class TileProductLayerOptions extends LayerOptions {
    public final String productCode;
    public final String productConfig;
    public final float productTimestep;

    public TileProductLayerOptions(String productCode, String productConfig, float productTimestep) {
        this.productCode = productCode;
        this.productConfig = productConfig;
        this.productTimestep = productTimestep;
    }
}
