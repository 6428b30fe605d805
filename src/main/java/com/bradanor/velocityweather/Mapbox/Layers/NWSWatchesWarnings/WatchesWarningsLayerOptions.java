/*
 * Fixes the product code, the "Standard-Mercator" config and a timestep of 1 for the watches and
 * warnings tiles.
 */
package com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings;

import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;

/** The NWS watches and warnings tile product ("alert-all"), shown without animation. */
public class WatchesWarningsLayerOptions extends TileProductLayerOptions {
    public WatchesWarningsLayerOptions() {
        super("alert-all", "Standard-Mercator", 1);
        // Sets the inherited field directly, so getAnimation on the layer returns null.
        animated = false;
    }
}
