package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

/**
 * kinds 0 through 5 call the auto, light, dark and satellite map type handlers and the full and
 * three-quarter opacity handlers. Any other value, including negative or larger numbers, calls the
 * half opacity one. So a kind of 6 and a kind of 9 behave the same.
 */
public final class MapTypeSelectionClickListener implements View.OnClickListener
{
 public final int kind;
 public final MapLayerSelectionV2.MapTypeSelectionFragment fragment;

 public MapTypeSelectionClickListener(MapLayerSelectionV2.MapTypeSelectionFragment fragment, int kind)
 {
  this.kind = kind;
  this.fragment = fragment;
 }

 @Override
 public final void onClick(View v)
 {
  switch(this.kind)
  {
   case 0: MapLayerSelectionV2.MapTypeSelectionFragment.onAutoMapTypeClick(this.fragment, v); break;
   case 1: MapLayerSelectionV2.MapTypeSelectionFragment.onLightMapTypeClick(this.fragment, v); break;
   case 2: MapLayerSelectionV2.MapTypeSelectionFragment.onDarkMapTypeClick(this.fragment, v); break;
   case 3: MapLayerSelectionV2.MapTypeSelectionFragment.onSatelliteMapTypeClick(this.fragment, v); break;
   case 4: MapLayerSelectionV2.MapTypeSelectionFragment.onFullOpacityClick(this.fragment, v); break;
   case 5: MapLayerSelectionV2.MapTypeSelectionFragment.onThreeQuarterOpacityClick(this.fragment, v); break;
   default: MapLayerSelectionV2.MapTypeSelectionFragment.onHalfOpacityClick(this.fragment, v); break;
  }
 }
}
