/*
 * When the map camera stops moving, this stops any running map animation. It then passes the
 * current camera position and projection to each layer in the map's layer list, in list order.
 */
package com.bradanor.velocityweather.Mapbox;

import com.bradanor.velocityweather.Utilities.Log;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;

public final class CameraIdleDispatcher implements MapboxMap.OnCameraIdleListener
{

    public final WeatherMapbox weatherMap;

    public CameraIdleDispatcher(WeatherMapbox weatherMap)
    {
        this.weatherMap = weatherMap;
    }

    @Override
    public final void onCameraIdle()
    {
        WeatherMapbox map = this.weatherMap;
        map.stopAnimation();
        Log.v( "notifyCameraChanged" );

        ArrayList<MapboxLayer> layers = map.layers;
        int size = layers.size();
        int i = 0;
        // The size is read once, so a layer added while this loop runs is not told about this idle
        // event.
        while (i < size)
        {
            MapboxLayer nextLayer = layers.get( i );
            i++;
            nextLayer.onCameraChange( map.getCameraPosition(), map.getProjection() );
        }

    }
}
