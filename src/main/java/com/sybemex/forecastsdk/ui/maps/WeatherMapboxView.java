package com.sybemex.forecastsdk.ui.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Mapbox.OnWeatherMapReadyCallback;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.sybemex.forecastsdk.R;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * View that host Weather map tiles from Mapbox. Host a MapView and handles its lifecycle. It is able to return
 * {@link WeatherMapbox} instance, that wrap mapbox functionality adding Weather Map specific features.
 */
public class WeatherMapboxView extends FrameLayout
{
    /**
     * Set by initView from every constructor. The owner must forward lifecycle calls through the
     * methods below.
     */
    private MapView mapView;

    public WeatherMapboxView(Context context)
    {
        super(context);
        initView();
    }

    public WeatherMapboxView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public WeatherMapboxView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Wraps the ready MapboxMap together with the hosted MapView and this view's context.
     */
    private WeatherMapbox createWeatherMap(MapboxMap mapboxMap, WeatherMapbox.OnWeatherMapLoadListener listener)
    {
        return new WeatherMapbox(mapView, mapboxMap, getContext(), listener);
    }

    /**
     * Common initialization for the view
     */
    private void initView()
    {
        // Passing this as root attaches the layout. The layout must contain map_view, or mapView
        // is null.
        View root = inflate(getContext(), R.layout.view_mapbox_weather, this);
        mapView = root.findViewById(R.id.map_view);
    }

    public void getWeatherMapAsync(@NonNull OnWeatherMapReadyCallback callback)
    {
        // The new WeatherMapbox is not kept here. The caller's callback is passed as its load
        // listener and receives the map through onWeatherMapLoaded.
        mapView.getMapAsync(mapboxMap -> createWeatherMap(mapboxMap, new MapCallbackAdapter(callback, 0)));
    }

    /**
     * Desroys this MapView, clearing all the data in it.
     */
    public void onDestroy()
    {
        mapView.onDestroy();
    }

    /**
     * Pauses this MapView.
     */
    public void onPause()
    {
        mapView.onPause();
    }

    /**
     * Starts this MapView.
     */
    public void onStart()
    {
        mapView.onStart();
    }

    /**
     * Resumes this MapView.
     */
    public void onResume()
    {
        mapView.onResume();
    }

    /**
     * Stops this MapView.
     */
    public void onStop()
    {
        mapView.onStop();
    }
}
