/*
 * Holds what a TileProductLayer reads once when it is created.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/** A tile product by code and config; productTimestep is the minutes between its instances. */
public class TileProductLayerOptions extends MapboxLayerOptions<TileProductLayerOptions> {
    public final String productCode;
    public final String productConfig;
    public final float productTimestep;
    public String productName;
    public boolean animated = true;

    public TileProductLayerOptions(String productCode, String productConfig, float productTimestep) {
        super(MapboxLayerType.FilledData);
        this.productCode = productCode;
        this.productConfig = productConfig;
        this.productTimestep = productTimestep;
        // The name defaults to the product code until it is set.
        this.productName = productCode;
    }

    /**
     * Returns this so the call chains after the constructor, for example new
     * TileProductLayerOptions(code, config, 5).animated(false).
     */
    public TileProductLayerOptions animated(boolean animated) {
        this.animated = animated;
        return this;
    }
}
