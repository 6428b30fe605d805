/*
 * Options for a spaghetti plot layer: the common LayerOptions plus one flag that limits drawing to
 * the visible region, false unless set.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import com.bradanor.velocityweather.Map.LayerOptions;

public class SpaghettiPlotLayerOptions extends LayerOptions {
    /** Draw only what lies in the visible region, again on every camera change. */
    public boolean drawOnlyVisiblePolygons;

    public boolean isDrawOnlyVisiblePolygons() {
        return drawOnlyVisiblePolygons;
    }
}
