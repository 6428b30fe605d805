/*
 * Passes a clicked map symbol to every layer in WeatherMapbox's list, then to the pin layer if one
 * is set. Every layer receives each click, whichever layer placed the symbol.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.ArrayList;

public final class SymbolClickDispatcher
            implements OnSymbolClickListener
{

    public final WeatherMapbox weatherMap;

    public SymbolClickDispatcher( WeatherMapbox weatherMap )
    {
        this.weatherMap = weatherMap;
    }

    @Override
    public final boolean onAnnotationClick( Symbol symbol )
    {
        WeatherMapbox map = this.weatherMap;
        ArrayList<MapboxLayer> layers = map.layers;
        int size = layers.size();
        int i = 0;

        while (i < size)
        {
            MapboxLayer nextLayer = layers.get( i );
            i++;
            nextLayer.onSelectMarker( symbol );
        }
        if (map.pinLayer != null) map.pinLayer.onSelectMarker( symbol );
        // Returning true marks the click as handled for the annotation plugin.
        return true;
    }
}
