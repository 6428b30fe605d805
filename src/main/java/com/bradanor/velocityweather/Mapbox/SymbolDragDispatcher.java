/*
 * Forwards only the end of a symbol drag to every layer in WeatherMapbox's list, as
 * onMarkerDragEnd. The start and move events are received but do nothing.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.ArrayList;

public final class SymbolDragDispatcher
               implements OnSymbolDragListener
{

    public final WeatherMapbox weatherMap;

    public SymbolDragDispatcher(WeatherMapbox weatherMap)
    {
        this.weatherMap = weatherMap;
    }

    @Override
    public final void onAnnotationDrag( Symbol symbol )
    {
    }

    @Override
    public final void onAnnotationDragFinished( Symbol symbol )
    {
        ArrayList<MapboxLayer> layers = weatherMap.layers;
        // The size is read once, so only layers present when the drag ends are called.
        int size = layers.size();
        int i = 0;

        while (i < size)
        {
            MapboxLayer nextLayer = layers.get( i );
            i++;
            nextLayer.onMarkerDragEnd( symbol );
        }
    }

    @Override
    public final void onAnnotationDragStarted( Symbol symbol )
    {
    }
}
