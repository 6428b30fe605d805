/*
 * Fragment that owns a MapView, creating it in onCreateView and forwarding each lifecycle call to
 * it. onViewCreated runs mapView.onCreate and then tells a host that implements the map-view-ready
 * callback. getWeatherMapAsync turns the map-ready event into a WeatherMapbox for the caller.
 * onDestroyView destroys and clears the view, so the methods that call mapView without a check
 * rely on running between view creation and onDestroyView.
 */
package com.bradanor.velocityweather.Mapbox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.MapFragment;
import com.mapbox.mapboxsdk.maps.MapView;

import java.util.ArrayList;

public class WeatherMapboxFragment extends BaronSupportMapboxFragment
{

    public MapFragment.OnMapViewReadyCallback mapReadyListener;
    public MapView                            mapView;

    public WeatherMapboxFragment()
    {
        new ArrayList<>();
    }

    public void getWeatherMapAsync( @NonNull OnWeatherMapReadyCallback callback )
    {
        // This needs the view to exist, since mapView is null before onCreateView and after
        // onDestroyView.
        mapView.getMapAsync( new WeatherMapReadyAdapter( this, callback ));
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
        // Only a host context that implements the callback is kept; otherwise nobody is told when
        // the view is ready.
        if (context instanceof MapFragment.OnMapViewReadyCallback)
        {
            mapReadyListener = (MapFragment.OnMapViewReadyCallback) context;
        }
    }

    @Override
    public View onCreateView( LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle )
    {
        super.onCreateView( layoutInflater, viewGroup, bundle );
        // The view is built from the inflater's context, and the value returned by
        // super.onCreateView is not used.
        mapView = new MapView( layoutInflater.getContext() );
        return mapView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers a destroy without a view, never created or already destroyed.
        if (mapView != null)
        {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
        // This clears the connected state that onResume forces to true.
        Mapbox.setConnected( null );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
        Mapbox.setConnected( Boolean.TRUE );
    }

    @Override
    public void onSaveInstanceState( @NonNull Bundle bundle )
    {
        super.onSaveInstanceState( bundle );
        // State may be saved while no view exists, hence the null check.
        if (mapView != null)
        {
            mapView.onSaveInstanceState( bundle );
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onViewCreated( View view, Bundle bundle )
    {
        super.onViewCreated( view, bundle );
        mapView.onCreate( bundle );
        if (this.mapReadyListener != null)
        {
            // The host hears of the view only after mapView.onCreate has run.
            this.mapReadyListener.onMapViewReady( this.mapView );
        }
    }
}
