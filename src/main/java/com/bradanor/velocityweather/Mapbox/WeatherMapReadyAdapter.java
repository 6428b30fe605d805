/*
 * Bridges the Mapbox map-ready callback to a WeatherMapbox. Once the map exists, it builds a
 * WeatherMapbox from the fragment's map view and context and the caller's callback wrapped in a
 * CallbackAdapter.
 */
package com.bradanor.velocityweather.Mapbox;

import app.callbacks.CallbackAdapter;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public final class WeatherMapReadyAdapter implements OnMapReadyCallback
{

    public final WeatherMapboxFragment     fragment;
    public final OnWeatherMapReadyCallback callback;

    public WeatherMapReadyAdapter(WeatherMapboxFragment fragment, OnWeatherMapReadyCallback callback)
    {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onMapReady(MapboxMap map) {
        CallbackAdapter adapter = new CallbackAdapter( this.callback, 25 );
        WeatherMapboxFragment frag = this.fragment;

        // The new instance is not kept here; the fragment's mapView is read now, when the map is
        // ready, not when the adapter was made.
        new WeatherMapbox(frag.mapView, map, frag.getContext(), adapter);
    }
}
