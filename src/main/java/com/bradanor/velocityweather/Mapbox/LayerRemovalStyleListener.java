/*
 * Removes map layers once the style is available, both from the style and from the WeatherMapbox
 * entry lists for filled, line and point data. The mode chosen at construction selects exact-id or
 * substring removal, and the map and id it works on are fixed for the listener's life.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;

public final class LayerRemovalStyleListener
             implements Style.OnStyleLoaded
{

    public final WeatherMapbox weatherMap;
    public final String        layerId;
    public final int           mode;

    public LayerRemovalStyleListener( WeatherMapbox weatherMap, String layerId, int mode )
    {
        this.mode = mode;
        this.weatherMap = weatherMap;
        this.layerId = layerId;
    }

    @Override
    public final void onStyleLoaded( Style style )
    {
        // mode 0 removes the layer with the exact id, any other mode every layer whose id contains it
        switch (this.mode)
        {
            case 0:
            {
                WeatherMapbox directMap = this.weatherMap;
                String directId = this.layerId;
                // getLayer gives null when no layer has this id; the style removal is then
                // skipped, but the entries are still removed.
                Layer layer = style.getLayer( directId );

                if (layer != null)
                {
                    style.removeLayer( layer );
                }

                // The layer's data type is not known here, so the id is dropped from all three
                // type lists.
                directMap.removeLayerEntry( directId, MapboxLayerType.FilledData );
                directMap.removeLayerEntry( directId, MapboxLayerType.LineData );
                directMap.removeLayerEntry( directId, MapboxLayerType.PointData );
                break;
            }


            default:
            {
                WeatherMapbox wildcardMap = this.weatherMap;
                for (Layer nextLayer : style.getLayers())
                {
                    // This is a substring match: with layerId "radar", both "radar" and
                    // "past_radar_2" are removed.
                    if (nextLayer.getId().contains( this.layerId ))
                    {
                        style.removeLayer( nextLayer );
                    }
                }
                wildcardMap.removeLayerEntriesContaining( this.layerId, MapboxLayerType.FilledData );
                wildcardMap.removeLayerEntriesContaining( this.layerId, MapboxLayerType.LineData );
                wildcardMap.removeLayerEntriesContaining( this.layerId, MapboxLayerType.PointData );
                break;
            }
        }
    }
}
