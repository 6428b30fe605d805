/*
 * Pairs two TileProductLayerOptions under one FilledData layer's options; each inner product keeps
 * its own code, config and timestep.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/** One layer of two tile products: pastOptions for observed instances, futureOptions for the forecast. */
public class PastAndFutureTileProductLayerOptions extends MapboxLayerOptions<PastAndFutureTileProductLayerOptions> {
    public final TileProductLayerOptions pastOptions;
    public final TileProductLayerOptions futureOptions;

    public PastAndFutureTileProductLayerOptions(TileProductLayerOptions pastOptions, TileProductLayerOptions futureOptions) {
        // The combined layer is FilledData whatever the inner options hold, and both inner options
        // are stored as given.
        super(MapboxLayerType.FilledData);
        this.pastOptions = pastOptions;
        this.futureOptions = futureOptions;
    }
}
