/*
 * Immutable record of a map layer's id, data type and weight. It copies the id out of the Layer at
 * construction, so no reference to the Layer itself is kept.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.style.layers.Layer;

public final class MapboxLayerInfo
{

    public final String          layerId;
    public final MapboxLayerType type;
    public final float           weight;

    public MapboxLayerInfo(Layer layer, MapboxLayerType type, float weight)
    {
        this.layerId = layer.getId();
        this.type = type;
        this.weight = weight;
    }

    @Override
    public final String toString()
    {
        return "MapboxLLLayer{ layerId=" +
                this.layerId +
                ", type=" +
                this.type +
                ", weight=" +
                this.weight +
                '}';
    }
}
