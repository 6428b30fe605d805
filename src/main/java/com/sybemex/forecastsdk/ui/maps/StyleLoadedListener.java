/*
 * Passes a loaded Mapbox style to BSAddLocationMapboxActivity's static handler when kind is 0,
 * otherwise to MapboxController's, after casting the stored target to that class.
 */
package com.sybemex.forecastsdk.ui.maps;

import com.mapbox.mapboxsdk.maps.Style;

public final class StyleLoadedListener implements Style.OnStyleLoaded
{
 public final int kind;
 public final Object target;

 public StyleLoadedListener(Object target, int kind)
 {
  this.kind = kind;
  this.target = target;
 }

 @Override
 public final void onStyleLoaded(Style style)
 {
  switch(this.kind)
  {
   case 0: BSAddLocationMapboxActivity.onMapStyleLoaded((BSAddLocationMapboxActivity)this.target, style); break;
   default: MapboxController.onMapStyleLoaded((MapboxController)this.target, style); break;
  }
 }
}
