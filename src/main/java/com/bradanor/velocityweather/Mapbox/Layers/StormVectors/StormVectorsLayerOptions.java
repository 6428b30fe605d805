/*
 * Options for the storm vector layers, of type LineData.
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors;

import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

import java.util.ArrayList;
import java.util.List;

/** Options of a StormVectorsLayer: displayTypes lists the vector types drawn, every known type by default. */
public class StormVectorsLayerOptions extends MapboxLayerOptions<StormVectorsLayerOptions> {
    /**
     * Each options object gets a new copy of the vectorColors keys, in the map's iteration order,
     * so editing this list leaves the shared map alone.
     */
    public List<String> displayTypes = new ArrayList<>(Resources.vectorColors.keySet());

    public StormVectorsLayerOptions() {
        super(MapboxLayerType.LineData);
    }
}
