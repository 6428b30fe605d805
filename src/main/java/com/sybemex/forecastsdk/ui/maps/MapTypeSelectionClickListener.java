package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

/**
 * kinds 0 through 5 call the first through sixth map type handlers. Any other value, including
 * negative or larger numbers, calls the seventh. So a kind of 6 and a kind of 9 behave the same.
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
   case 0: MapLayerSelectionV2.MapTypeSelectionFragment.onFirstMapTypeClick(this.fragment, v); break;
   case 1: MapLayerSelectionV2.MapTypeSelectionFragment.onSecondMapTypeClick(this.fragment, v); break;
   case 2: MapLayerSelectionV2.MapTypeSelectionFragment.onThirdMapTypeClick(this.fragment, v); break;
   case 3: MapLayerSelectionV2.MapTypeSelectionFragment.onFourthMapTypeClick(this.fragment, v); break;
   case 4: MapLayerSelectionV2.MapTypeSelectionFragment.onFifthMapTypeClick(this.fragment, v); break;
   case 5: MapLayerSelectionV2.MapTypeSelectionFragment.onSixthMapTypeClick(this.fragment, v); break;
   default: MapLayerSelectionV2.MapTypeSelectionFragment.onSeventhMapTypeClick(this.fragment, v); break;
  }
 }
}
