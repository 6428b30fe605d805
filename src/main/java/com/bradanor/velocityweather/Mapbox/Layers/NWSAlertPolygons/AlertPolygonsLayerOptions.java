/*
 * Declares the alert polygons layer options with the LineData layer type, which it passes to the
 * MapboxLayerOptions constructor.
 */
package com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/** Options of the AlertPolygonsLayer. */
public class AlertPolygonsLayerOptions extends MapboxLayerOptions<AlertPolygonsLayerOptions> {
    public AlertPolygonsLayerOptions() {
        super(MapboxLayerType.LineData);
    }
}
