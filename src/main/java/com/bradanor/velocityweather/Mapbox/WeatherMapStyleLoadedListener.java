/*
 * Runs when the map style has loaded. It sets up the map's layers for the new style, and in the
 * reporting mode it then tells the map's load listener.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.maps.Style;

public final class WeatherMapStyleLoadedListener
            implements Style.OnStyleLoaded
{

    public final int           mode;

    public final WeatherMapbox weatherMap;

    public WeatherMapStyleLoadedListener( WeatherMapbox weatherMap, int mode )
    {
        this.mode = mode;
        this.weatherMap = weatherMap;
    }

    @Override
    public final void onStyleLoaded( Style style )
    {
        // mode 0 only sets up the layers, any other mode also reports the loaded map
        switch (this.mode)
        {
            case 0:
            {
                this.weatherMap.setupLayers( style );
                break;
            }


            default:
            {
                WeatherMapbox readyMap = this.weatherMap;
                // Layers are set up before the listener runs, so the listener gets a map already
                // prepared for this style; a null loadListener is skipped.
                readyMap.setupLayers( style );
                WeatherMapbox.OnWeatherMapLoadListener listener = readyMap.loadListener;

                if ( listener != null )
                {
                    listener.onMapLoaded( readyMap );
                }
                break;
            }

        }
    }
}
