/*
 * Adapts several callback interfaces onto one stored target object, casting it to whatever class
 * the invoked callback needs. Kind affects only storm-vector info window clicks. The inset, entry
 * click and map loaded callbacks ignore it, so each instance must hold a target of the right class
 * for the callbacks it is registered with.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayer;
import com.bradanor.velocityweather.Mapbox.OnWeatherMapReadyCallback;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;

public final class MapCallbackAdapter implements LocationConditionsDialog.OnEntryClickListener, OnApplyWindowInsetsListener, StormVectorsLayer.OnStormVectorInfowWindowClickListener, com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayer.OnStormVectorInfowWindowClickListener, WeatherMapbox.OnWeatherMapLoadListener
{
 public final int kind;
 public final Object target;

 public MapCallbackAdapter(Object target, int kind)
 {
  this.kind = kind;
  this.target = target;
 }

 @Override
 public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
 {
  // The target must be a BSMapboxFragment here, whatever the kind, and the insets it returns are
  // passed back to the view system unchanged.
  return ((BSMapboxFragment)this.target).applyStartInsetWithPadding(v, insets);
 }

 @Override
 public void onClick(LocationConditionsDialog.Entry entry)
 {
  ((LocationConditionsDialog)this.target).handleEntryClick(entry);
 }

 @Override
 public void onInfoWindowClick(StormVector vector)
 {
  switch(this.kind)
  {
   // Kind 2 sends the vector to MapProductController's static handler; any other kind, including
   // 0, treats the target as a MapboxProductController.
   case 2: MapProductController.showVectorInfo((MapProductController)this.target, vector); break;
   default: ((MapboxProductController)this.target).showStandardInfo(vector); break;
  }
 }

 @Override
 public void onMapLoaded(WeatherMapbox weatherMap)
 {
  ((OnWeatherMapReadyCallback)this.target).onWeatherMapLoaded(weatherMap);
 }
}
